/*
 * Logs every key event and always returns false, so back and other keys keep the dialog's default
 * handling; on back release it only reads TimeSyncDialog.NO_RESULT.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class TimeSyncKeyListener implements DialogInterface.OnKeyListener {
    TimeSyncKeyListener(TimeSyncDialog timeSyncDialog) {
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.e("TimeSyncDialog", "onKey");
        
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            int state = TimeSyncDialog.NO_RESULT;
        }
        
        return false;
    }
}
