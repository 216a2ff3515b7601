/*
 * Passes each spinner selection's position to VirtualUserSettingsFragment.onLanguageChosen; an
 * emptied selection is ignored.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final VirtualUserSettingsFragment owner;

    SpinnerSelectionListener(VirtualUserSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // A Spinner also reports its initial selection when laid out, so this can run without any
        // user tap.
        VirtualUserSettingsFragment.onLanguageChosen(this.owner, position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
