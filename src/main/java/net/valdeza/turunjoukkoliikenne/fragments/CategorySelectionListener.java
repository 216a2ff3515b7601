/*
 * Spinner listener that copies the chosen category of the feedback form into the fragment's
 * selectedCategory field.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    final FeedbackFragment fragment;
    CategorySelectionListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The entry of fragment.categories at the spinner position must be a HashMap. Its
        // "category" value becomes selectedCategory, or null if the key is absent.
        HashMap<String, String> map = (HashMap<String, String>) fragment.categories.get(position);
        fragment.selectedCategory = map.get("category");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
