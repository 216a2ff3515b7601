package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

 class ServiceItemClickListenerB implements OnServiceItemClickListener {
    ServiceItemClickListenerB(ServiceInfoListFragment fragment) {
    }

    @Override
    public void onItemClick(JSONObject item, View v) {
    }
}
