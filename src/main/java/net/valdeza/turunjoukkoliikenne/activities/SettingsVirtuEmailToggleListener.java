/*
 * Forwards every change of a switch's checked state to
 * SettingsAddVirtuEmailActivity.updateReceiptSetting together with the new state; the button view
 * itself is not used.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.widget.CompoundButton;

class SettingsVirtuEmailToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsAddVirtuEmailActivity activity;

    SettingsVirtuEmailToggleListener(SettingsAddVirtuEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsAddVirtuEmailActivity.updateReceiptSetting(this.activity, isChecked);
    }
}
