/*
 * Clicking the attached view flips the activity's receipt switch, so tapping that view toggles the
 * switch just as tapping the switch would.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class EmailCheckboxToggleListener implements View.OnClickListener {
    final SettingsAddVirtuEmailActivity activity;

    EmailCheckboxToggleListener(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.receiptSwitch.setChecked(!activity.receiptSwitch.isChecked());
    }
}
