/*
 * Click handler that starts the owning autocomplete fragment's place search through its static
 * launch helper, passing the fragment it was built with.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class AutocompleteClearListener implements View.OnClickListener {
    final net.valdeza.turunjoukkoliikenne.fragments.CustomSupportPlaceAutocompleteFragment owner;

    AutocompleteClearListener(CustomSupportPlaceAutocompleteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CustomSupportPlaceAutocompleteFragment.launchAutocomplete(owner);
    }
}
