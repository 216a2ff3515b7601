/*
 * Relays a picker's index change to TravelOrderWizardActivity.showPage, so choosing a step moves
 * the wizard to that page.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.PickerListener;

class WizardStepListener implements PickerListener {

    final TravelOrderWizardActivity activity;

    WizardStepListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int step) {
        TravelOrderWizardActivity.showPage(this.activity, step);
    }
}
