/*
 * Click listener that asks before clearing the saved selections. It shows a message dialog with
 * the clear title and text and yes and cancel buttons. The answer goes to the shared
 * ConfirmClearListener, which deletes the cache only on yes.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import net.payiq.otksamara.R;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;

public final class DeleteClickListener implements View.OnClickListener
{
    public final ServiceInfoManageSubjectsActivity activity;

    @Override
    public final void onClick(final View view) {
        MessageDialogFragment.showWithTextAndButtons(this.activity.getSupportFragmentManager(), this.activity.getString(R.string.clear), this.activity.getString(R.string.clear_all_selections), R.string.dlg_common_button_yes, R.string.dlg_common_button_cancel, ConfirmClearListener.INSTANCE);
    }

    public DeleteClickListener(final ServiceInfoManageSubjectsActivity activity) {
        this.activity = activity;
    }
}
