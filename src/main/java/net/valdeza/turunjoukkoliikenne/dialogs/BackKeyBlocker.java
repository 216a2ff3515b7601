/*
 * Consumes the back key so back cannot close a validation dialog; the constructor argument is not
 * kept.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlocker implements DialogInterface.OnKeyListener {
    BackKeyBlocker(AbstractValidationDialog self) {}

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
