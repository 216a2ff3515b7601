/*
 * Carries the wizard activity as a WizardCallback through its final activity field.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class WizardCallbackHolder implements WizardCallback {
    final FolixOrderWizardActivity activity;

    WizardCallbackHolder(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }//ctor
}
