/*
 * Forwards an index chosen in a fragment straight to TravelOrderWizardActivity.showPage, switching
 * the wizard to that step without checking the value.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.IndexCallback;

class TravelOrderStepChangeListener implements IndexCallback {
    final TravelOrderWizardActivity activity;
    @Override
    public void onIndexSelected(int index) {
        TravelOrderWizardActivity.showPage(activity, index);
    }

    TravelOrderStepChangeListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }
}
