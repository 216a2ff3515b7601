/*
 * Blocks the back key on the PIN dialog, reading the owner's setupMode flag on each key event.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyGuard implements DialogInterface.OnKeyListener {
    final AppPinDialog self;

    BackKeyGuard(AppPinDialog appPinDialog) {
        this.self = appPinDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        String s = "onKey  " + keyCode + " " + event;
        // True consumes back outside setup mode; in setup mode false lets back reach the default
        // handling.
        return !self.setupMode && keyCode == KeyEvent.KEYCODE_BACK;
    }
}
