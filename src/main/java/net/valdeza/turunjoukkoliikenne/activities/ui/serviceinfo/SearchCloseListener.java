/*
 * Implements SearchView.OnCloseListener and only keeps the search activity passed to its constructor.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.appcompat.widget.SearchView.OnCloseListener;

public final class SearchCloseListener
        implements OnCloseListener {
    public final ServiceInfoSearchActivity activity;

    public SearchCloseListener(ServiceInfoSearchActivity activity) {
        this.activity = activity;
    }

    // false keeps the SearchView's own close handling (clear and collapse).
    @Override
    public boolean onClose() {
        return false;
    }
}
