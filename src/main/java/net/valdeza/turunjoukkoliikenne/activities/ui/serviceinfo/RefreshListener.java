package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ServiceInfoFragment fragment;

    RefreshListener(ServiceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.refresher != null) {
            ((ServiceInfoRefresher) fragment.refresher).refresh();
        }

    }
}
