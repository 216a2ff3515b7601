/*
 * Carries the wizard activity behind the FolixSelectionListener interface through its final
 * activity field.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class SelectionListenerHolder implements FolixSelectionListener {
    final FolixOrderWizardActivity activity;

    SelectionListenerHolder(FolixOrderWizardActivity activity) {
        this.activity = activity;
    }//ctor
}
