/*
 * View click listener that ignores which view was clicked and calls openChangePin on the settings
 * fragment given to its constructor.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class FragmentClickForwarder implements View.OnClickListener {
    final VirtualUserSettingsFragment fragment;


    @Override
    public void onClick(View view) {
        fragment.openChangePin();
    }

    FragmentClickForwarder(VirtualUserSettingsFragment variantConfig) {
        this.fragment = variantConfig;
    }
}
