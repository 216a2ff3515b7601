/*
 * Click listener that closes a given dialog and then continues the activity's post-create setup
 * through MainActivity.initAfterCreate.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    DialogDismissListener(MainActivity mainActivity, Dialog dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The dialog is dismissed before setup runs, so any UI that initAfterCreate shows is not
        // covered by it.
        this.dialog.dismiss();
        MainActivity.initAfterCreate(this.activity);
    }
}
