/*
 * Click handler for adding an account. It calls openAddAccount only while the activity's
 * addingAccount flag is false; otherwise the tap does nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class ConsumerAccountsToggleListener implements View.OnClickListener {

    final ConsumerAccountsActivity activity;

    ConsumerAccountsToggleListener(ConsumerAccountsActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        if (!activity.addingAccount) {
            activity.openAddAccount();
        }
    }
}
