/*
 * Carries the wizard activity as a FolixDataCallback; DateTimeClickListener casts chooseListener
 * back to this class to reach it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class DataCallbackHolder implements FolixDataCallback {
    final FolixOrderWizardActivity activity;

    DataCallbackHolder(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }//ctor
}
