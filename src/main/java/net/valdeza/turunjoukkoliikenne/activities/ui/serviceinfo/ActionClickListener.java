/*
 * Click listener that forwards every click to ServiceAlertsFragment.onServiceSwitchClicked,
 * passing the fragment it was built with and the clicked view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ServiceAlertsFragment fragment;

    ActionClickListener(ServiceAlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        ServiceAlertsFragment.onServiceSwitchClicked(fragment, v);


    }
}
