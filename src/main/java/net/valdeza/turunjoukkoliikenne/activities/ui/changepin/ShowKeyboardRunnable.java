/*
 * Runs 300 ms after clearPin. It focuses the PIN field, sets the activity window's soft input to
 * always visible when focus is gained, and asks the input method manager to show the keyboard.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the PIN field and shows the soft keyboard
 */
class ShowKeyboardRunnable implements Runnable {
    final EnterOldPinFragment fragment;

    ShowKeyboardRunnable(EnterOldPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skipped when the field or the activity is gone, since the delayed post can outlive both.
        if (fragment.pinEdit != null && fragment.getActivity() != null) {
            fragment.pinEdit.requestFocus();
            // The result of this second requestFocus call decides whether the window's soft input
            // mode is changed.
            if (fragment.pinEdit.requestFocus()) {
                fragment.getActivity().getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager)
                    fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fragment.pinEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
