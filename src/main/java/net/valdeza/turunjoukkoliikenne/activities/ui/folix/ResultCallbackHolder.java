/*
 * Carries the wizard activity as a FolixResultCallback through its final activity field.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class ResultCallbackHolder implements FolixResultCallback {
    final FolixOrderWizardActivity activity;

    ResultCallbackHolder(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }//ctor
}
