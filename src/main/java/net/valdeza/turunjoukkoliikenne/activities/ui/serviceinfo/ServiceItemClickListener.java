package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

class ServiceItemClickListener implements OnServiceItemClickListener {
    ServiceItemClickListener(ServiceInfoFragment fragment) {
    }

    @Override
    public void onItemClick(JSONObject item, View v) {
    }
}
