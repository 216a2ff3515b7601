/*
 * Moves the wizard to a chosen step, except that position 3 sends the trip query instead; for
 * example, 2 calls showPage with 2.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.IntSelectionCallback;

class TravelOrderStepNavigator implements IntSelectionCallback {
    final TravelOrderWizardActivity activity;
    @Override
    public void onIndexSelected(int position) {
        if(position == 3) //Send route
            activity.sendTripQuery();
        else
            TravelOrderWizardActivity.showPage(activity, position);
    }

    TravelOrderStepNavigator(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }
}
