/*
 * Holds one ServiceInfoSearchActivity in a final field; SearchClickListener reaches
 * toggleSelection through it.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

public final class ActivityHolder {

    public final ServiceInfoSearchActivity activity;

    public ActivityHolder(final ServiceInfoSearchActivity activity) {
        super();
        this.activity = activity;
    }
}
