/*
 * Stores each selected long id in TravelOrderWizardActivity.startTime, overwriting any earlier
 * choice; no other state changes.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.LongSelectionCallback;

class WizardTimeListener implements LongSelectionCallback {

    final TravelOrderWizardActivity activity;

    WizardTimeListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdSelected(long id) {
        this.activity.startTime = id;
    }
}
