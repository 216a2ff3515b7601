package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.OrderListener;

/**
 * Passes the selected time on to the travel order activity
 */

class TravelOrderTimeSelectionListener implements OrderListener {
    final TravelOrderWizardActivity activity;

    TravelOrderTimeSelectionListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(long millis) {
        activity.startPurchase(millis);
    }
}
