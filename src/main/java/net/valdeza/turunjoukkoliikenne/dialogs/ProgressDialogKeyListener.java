/*
 * Key listener for ProgressDialog that logs every key event and returns false, so the dialog's
 * default handling, Back included, still runs.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
    ProgressDialogKeyListener(ProgressDialog progressDialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.e("ProgressDialog", "onKey");
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            int cancel = ProgressDialog.initialValue;

        }
        return false;
    }
}
