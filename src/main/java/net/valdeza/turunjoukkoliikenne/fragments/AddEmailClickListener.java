/*
 * Forwards each click on its view to openAddEmail on the settings fragment passed to the
 * constructor.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class AddEmailClickListener implements View.OnClickListener {
    final VirtualUserSettingsFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.openAddEmail();
    }

    AddEmailClickListener(VirtualUserSettingsFragment variantConfig) {
        this.fragment = variantConfig;
    }
}
