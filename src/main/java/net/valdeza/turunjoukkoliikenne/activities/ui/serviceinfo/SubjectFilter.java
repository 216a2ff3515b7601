package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import a.g.j.b_2;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SubjectFilter extends Filter {

    final SubjectSearchAdapter adapter;

    @Override
    protected FilterResults performFiltering(CharSequence searchTerm) {
        FilterResults results = new FilterResults();
        List<b_2> filteredItems = new ArrayList<>();
        if (this.adapter.allItems == null) {
            this.adapter.allItems = new ArrayList<>(this.adapter.displayedItems);
        }
        if (searchTerm != null && searchTerm.length() != 0) {
            searchTerm = searchTerm.toString().toLowerCase();
            for (b_2 entry : (List<b_2>) this.adapter.allItems) {
                if (((String) entry.b_3).toLowerCase(Locale.getDefault()).contains(searchTerm.toString())) {
                    filteredItems.add(entry);
                }
            }
            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            results.count = this.adapter.allItems.size();
            results.values = this.adapter.allItems;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence searchTerm, FilterResults results) {
        // refresh list
        this.adapter.displayedItems = (List<b_2>) results.values;
        this.adapter.notifyDataSetChanged();
    }

    SubjectFilter(SubjectSearchAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
