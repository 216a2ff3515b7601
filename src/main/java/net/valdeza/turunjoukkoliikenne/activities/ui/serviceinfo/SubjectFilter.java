package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.core.util.Pair;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filter over a SubjectSearchAdapter's key/title pairs that keeps the pairs whose title contains
 * the search term, ignoring case, and installs them as the adapter's displayed items.
 */
class SubjectFilter extends Filter {

    final SubjectSearchAdapter adapter;

    @Override
    protected FilterResults performFiltering(CharSequence searchTerm) {
        FilterResults results = new FilterResults();
        List<Pair> filteredItems = new ArrayList<>();
        // The first run copies the full list into allItems; because each query builds a new
        // SubjectFilter, this adapter field lets later searches start from every item instead of
        // the narrowed list.
        if (this.adapter.allItems == null) {
            this.adapter.allItems = new ArrayList<>(this.adapter.displayedItems);
        }
        if (searchTerm != null && searchTerm.length() != 0) {
            searchTerm = searchTerm.toString().toLowerCase();
            for (Pair entry : (List<Pair<String, String>>) this.adapter.allItems) {
                // Matching uses the pair's second value, the title, not the key; e.g. "Bus"
                // becomes "bus" and matches the title "Night Bus 5".
                if (((String) entry.second).toLowerCase(Locale.getDefault()).contains(searchTerm.toString())) {
                    filteredItems.add(entry);
                }
            }
            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // A null or empty term restores the full copy.
            results.count = this.adapter.allItems.size();
            results.values = this.adapter.allItems;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence searchTerm, FilterResults results) {
        // refresh list
        this.adapter.displayedItems = (List<Pair<String, String>>) results.values;
        this.adapter.notifyDataSetChanged();
    }

    SubjectFilter(SubjectSearchAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
