/*
 * Ends editing of the travel card number on IME done, IME next or a hardware enter key-down. The
 * soft keyboard is hidden and numberEdit loses focus.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class TravelcardEditorActionListener implements TextView.OnEditorActionListener {
    final TravelcardDetailActivity activity;

    TravelcardEditorActionListener(TravelcardDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // keyEvent is null for IME actions, so it is checked before its key code is read. An enter
        // key-up returns false and is left to default handling.
        if ((i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT) || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }

            // Focus is cleared from numberEdit specifically, whichever text view raised the
            // action.
            activity.numberEdit.clearFocus();
            return true;
        } else {
            return false;
        }
    }
}
