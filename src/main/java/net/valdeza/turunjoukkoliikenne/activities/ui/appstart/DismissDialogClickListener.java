/*
 * Closes the dialog it was built with on every click of the view it listens to.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
