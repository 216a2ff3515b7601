/*
 * Carries the wizard activity as a FolixStepCallback; PickupTimeClickListener casts timeListener
 * back to this class.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class StepCallbackHolder implements FolixStepCallback {
    final FolixOrderWizardActivity activity;

    StepCallbackHolder(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }//ctor
}
