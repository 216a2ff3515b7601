/*
 * Swipe-to-refresh listener that passes the gesture on to the ServiceInfoListFragment's listener
 * field, and does nothing if that field is null at the time of the swipe.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

 class RefreshListenerB implements SwipeRefreshLayout.OnRefreshListener {
    final ServiceInfoListFragment fragment;

    RefreshListenerB(ServiceInfoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.listener != null) {
            fragment.listener.onRefresh();
        }

    }
}
