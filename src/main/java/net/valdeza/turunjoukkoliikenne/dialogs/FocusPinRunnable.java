/*
 * Second step of the PIN focus chain, run 300 ms after RequestPinFocusRunnable focused the field.
 * It queues ShowKeyboardRunnable on the field's own message queue and logs any exception instead
 * of throwing it.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.util.Log;

class FocusPinRunnable implements Runnable {
    final RequestPinFocusRunnable focusTask;

    FocusPinRunnable(RequestPinFocusRunnable requestPin) {
        this.focusTask = requestPin;
    }

    @Override
    public void run() {
        try {
            if (focusTask.pinDialog.pinInput != null) {
                focusTask.pinDialog.pinInput.post(new ShowKeyboardRunnable(this));
            }
        } catch (Exception e2) {
            Log.e("AppPinDialog", "Exception when focusing pin, maybe activity has been closed", e2);
        }
    }
}
