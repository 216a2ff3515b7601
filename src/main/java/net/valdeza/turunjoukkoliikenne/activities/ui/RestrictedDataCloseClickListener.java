/*
 * Dismisses a dialog whenever the view this listener is attached to is clicked.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.app.Dialog;
import android.view.View;

class RestrictedDataCloseClickListener
implements View.OnClickListener {
    /**
     * Set once by the constructor, so each click dismisses this same dialog.
     */
    final Dialog dialog;

    RestrictedDataCloseClickListener(MainActivity mainActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
