package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final ServiceInfoFragment fragment;

    ViewClickListener(ServiceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        ServiceInfoFragment.handleClick(fragment, v);


    }
}
