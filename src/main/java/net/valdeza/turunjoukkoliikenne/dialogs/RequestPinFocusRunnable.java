/*
 * First step of the PIN focus chain. It focuses AppPinDialog's PIN field, then after 300 ms runs
 * FocusPinRunnable to bring up the keyboard. Exceptions, such as those from a closed activity, are
 * logged.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.os.Handler;
import android.util.Log;

class RequestPinFocusRunnable implements Runnable {
    final AppPinDialog pinDialog;

    RequestPinFocusRunnable(AppPinDialog dialog) {
        this.pinDialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (pinDialog.pinInput != null) {
                pinDialog.pinInput.requestFocus();
                new Handler().postDelayed(new FocusPinRunnable(this), 300);
            }


        } catch (Exception e2) {
            Log.e("AppPinDialog", "Exception when focusing pin, maybe activity has been closed", e2);
        }
    }
}
