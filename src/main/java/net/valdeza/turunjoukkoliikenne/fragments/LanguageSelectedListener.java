/*
 * Spinner listener that passes each selected position, together with the fragment, to
 * NativeSettingsFragment's static language handler; clearing the selection triggers nothing.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;
import android.widget.AdapterView;

class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    final NativeSettingsFragment fragment;

    LanguageSelectedListener(NativeSettingsFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        NativeSettingsFragment.onLanguageSelected(fragment, position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
