package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

class ServiceItemClickListenerD implements OnServiceItemClickListener {
    ServiceItemClickListenerD(ServiceInfoListFragment fragment) {
    }

    @Override
    public void onItemClick(JSONObject item, View v) {
    }
}
