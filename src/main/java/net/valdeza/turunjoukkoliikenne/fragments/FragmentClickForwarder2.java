package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class FragmentClickForwarder2 implements View.OnClickListener {
    final VirtualUserSettingsFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.openAddEmail();
    }

    FragmentClickForwarder2(VirtualUserSettingsFragment variantConfig) {
        this.fragment = variantConfig;
    }
}
