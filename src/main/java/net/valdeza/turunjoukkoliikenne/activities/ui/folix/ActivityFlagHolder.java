/*
 * Pairs a wizard activity reference with a boolean flag behind the FolixMarkerTag interface; both
 * fields are set once.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

class ActivityFlagHolder implements FolixMarkerTag {
    final FolixOrderWizardActivity activity;
    final boolean flag;

    ActivityFlagHolder(FolixOrderWizardActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }//ctor
}
