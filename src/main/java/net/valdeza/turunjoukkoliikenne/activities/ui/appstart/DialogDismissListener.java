package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.DialogInterface;

/**
 * Sets the main state of the view model when the dialog button is clicked.
 *
 * @see ActivationCodeFragment
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final ActivationCodeFragment owner;

    DialogDismissListener(ActivationCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.viewModel.getMainState().setValue(6);
    }
}
