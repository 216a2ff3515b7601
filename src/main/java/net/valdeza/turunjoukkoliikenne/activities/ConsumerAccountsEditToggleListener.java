package net.valdeza.turunjoukkoliikenne.activities;

import android.graphics.drawable.Drawable;
import android.view.View;

import net.payiq.otksamara.R;

class ConsumerAccountsEditToggleListener implements View.OnClickListener {

    final ConsumerAccountsActivity activity;
    final Drawable activeDrawable;
    final Drawable inactiveDrawable;

    ConsumerAccountsEditToggleListener(ConsumerAccountsActivity activity2, Drawable drawable, Drawable drawable1) {
        this.activity = activity2;
        this.activeDrawable = drawable;
        this.inactiveDrawable = drawable1;
    }

    @Override
    public void onClick(View view) {
        activity.accountsAdapter.setEditMode(!activity.accountsAdapter.isEditMode());
        activity.accountsAdapter.notifyDataSetChanged();
        if (activity.editButton.getDrawable().equals(activeDrawable)) {
            activity.editButton.setImageDrawable(inactiveDrawable);
            activity.editButton.setTag(R.drawable.ic_done);
            activity.titleView.setText(activity.editTitle);
            activity.addAccountButton.setVisibility(View.GONE);
        } else {
            activity.editButton.setImageDrawable(activeDrawable);
            activity.editButton.setTag(R.drawable.ic_delete);
            activity.addAccountButton.setVisibility(View.VISIBLE);
            activity.titleView.setText(activity.defaultTitle);
        }
    }
}
