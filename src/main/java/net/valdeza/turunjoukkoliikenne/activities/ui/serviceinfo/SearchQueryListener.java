/*
 * Query listener that re-filters the search activity's subject adapter on every text change,
 * building a fresh SubjectFilter each time.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.appcompat.widget.SearchView.OnQueryTextListener;

class SearchQueryListener implements OnQueryTextListener {

    final ServiceInfoSearchActivity activity;

    @Override
    public boolean onQueryTextChange(String searchPhrase) {
        // Before the adapter exists, typing filters nothing; returning true marks each change as
        // handled.
        if (this.activity.adapter != null) {
            // android.widget.Filter runs the matching on a worker thread and publishes the results
            // on the UI thread.
            new SubjectFilter(this.activity.adapter).filter(searchPhrase);
        }
        return true;
    }

    // Submitting is left to the SearchView; the list is already filtered while typing.
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    SearchQueryListener(ServiceInfoSearchActivity activity) {
        this.activity = activity;
    }
}
