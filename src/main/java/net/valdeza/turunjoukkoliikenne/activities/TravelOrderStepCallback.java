/*
 * When the fragment's action completes, moves the travel order wizard to the page at index 1
 * through the activity's static showPage helper.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.ActionCallback;

class TravelOrderStepCallback implements ActionCallback {
    final TravelOrderWizardActivity activity;

    TravelOrderStepCallback(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        // go to second page
        TravelOrderWizardActivity.showPage(activity, 1);
    }
}
