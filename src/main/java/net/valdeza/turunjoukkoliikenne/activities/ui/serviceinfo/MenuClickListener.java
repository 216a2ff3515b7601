package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final ServiceInfoFragment fragment;

    MenuClickListener(ServiceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        ServiceInfoFragment.handleClick(fragment, v);


    }
}
