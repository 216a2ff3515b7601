package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

class ServiceItemClickListenerC implements OnServiceItemClickListener {
    ServiceItemClickListenerC(ServiceInfoFragment fragment) {
    }

    @Override
    public void onItemClick(JSONObject item, View v) {
    }
}
