/*
 * Click listener that dismisses the dialog it was constructed with, whichever view was clicked.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(ServiceAlertsFragment Fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
