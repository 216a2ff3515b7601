/*
 * Key listener for DrawAreaDialog that returns the owner's patternDetected flag. While the flag is
 * false, events are not consumed and default handling, such as back closing the dialog, still
 * runs.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final DrawAreaDialog owner;
    
    BackKeyListener(DrawAreaDialog drawAreaDialog) {
        owner = drawAreaDialog;
    }
    
    // Consumes key events while patternDetected is set
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return owner.patternDetected;
    }
}
