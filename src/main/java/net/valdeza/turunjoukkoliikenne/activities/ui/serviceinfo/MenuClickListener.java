/*
 * Click listener that forwards every click to ServiceAlertsFragment.onServiceSwitchClicked,
 * passing the fragment it was built with and the clicked view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final ServiceAlertsFragment fragment;

    MenuClickListener(ServiceAlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        ServiceAlertsFragment.onServiceSwitchClicked(fragment, v);


    }
}
