/*
 * Click handler that only dismisses the dialog it was built with; the activity argument is not
 * stored.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final Dialog dialog;

    public void onClick(View view) {
        this.dialog.dismiss();
    }

    DismissDialogClickListener(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }
}
