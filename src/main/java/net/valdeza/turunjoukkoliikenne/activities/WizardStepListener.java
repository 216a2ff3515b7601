package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.PickerListener;

class WizardStepListener implements PickerListener {

    final TravelOrderWizardActivity activity;

    WizardStepListener(TravelOrderWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStepChanged(int step) {
        TravelOrderWizardActivity.setPage(this.activity, step);
    }
}
