/*
 * Toggles the accounts list between normal mode and selectable delete mode. It flips the adapter
 * flag and switches the header icon, its tag, the title and the add button's visibility together.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.graphics.drawable.Drawable;
import android.view.View;

import net.payiq.otksamara.R;

class ConsumerAccountsEditToggleListener implements View.OnClickListener {

    final ConsumerAccountsActivity activity;
    /**
     * activeDrawable is the icon shown in normal mode; inactiveDrawable is shown while selection
     * mode is on.
     */
    final Drawable activeDrawable;
    final Drawable inactiveDrawable;

    ConsumerAccountsEditToggleListener(ConsumerAccountsActivity activity2, Drawable drawable, Drawable drawable1) {
        this.activity = activity2;
        this.activeDrawable = drawable;
        this.inactiveDrawable = drawable1;
    }

    @Override
    public void onClick(View view) {
        activity.accountsAdapter.setSelectable(!activity.accountsAdapter.isSelectable());
        activity.accountsAdapter.notifyDataSetChanged();
        // The current mode is read from the icon itself. If it equals activeDrawable, selection
        // mode has just been switched on, so the done icon and delete title appear and the add
        // button is hidden. This depends on the icon and the adapter flag staying in step.
        if (activity.deleteIcon.getDrawable().equals(activeDrawable)) {
            activity.deleteIcon.setImageDrawable(inactiveDrawable);
            // The tag mirrors the resource id of the drawable now shown.
            activity.deleteIcon.setTag(R.drawable.ic_done);
            activity.titleView.setText(activity.deleteTitle);
            activity.addButton.setVisibility(View.GONE);
        } else {
            activity.deleteIcon.setImageDrawable(activeDrawable);
            activity.deleteIcon.setTag(R.drawable.ic_delete);
            activity.addButton.setVisibility(View.VISIBLE);
            activity.titleView.setText(activity.signTitle);
        }
    }
}
