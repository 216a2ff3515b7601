/*
 * Implements r2 and only keeps the search activity passed to its constructor.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.appcompat.widget.r2;

public final class SearchCloseListener
        implements r2 {
    public final ServiceInfoSearchActivity activity;

    public SearchCloseListener(ServiceInfoSearchActivity activity) {
        this.activity = activity;
    }
}
