/*
 * Last step of the PIN focus chain. It asks the input method manager to show the soft keyboard for
 * the PIN field with SHOW_FORCED, so the keyboard stays open until it is closed explicitly.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final FocusPinRunnable focusTask;

    ShowKeyboardRunnable(FocusPinRunnable task) {
        this.focusTask = task;
    }

    @Override
    public void run() {

        ((InputMethodManager) focusTask.focusTask.pinDialog.pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusTask.focusTask.pinDialog.pinInput, InputMethodManager.SHOW_FORCED);
    }
}
