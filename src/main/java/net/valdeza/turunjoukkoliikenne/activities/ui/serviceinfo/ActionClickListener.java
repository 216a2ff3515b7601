package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ServiceInfoFragment fragment;

    ActionClickListener(ServiceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        ServiceInfoFragment.handleClick(fragment, v);


    }
}
