/*
 * JsonViewHandler for ServiceInfoListFragment whose handle method takes no action on the JSON item
 * or view it receives.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

class ServiceItemClickListenerD implements JsonViewHandler {
    ServiceItemClickListenerD(ServiceInfoListFragment fragment) {
    }

    @Override
    public void handle(JSONObject item, View v) {
    }
}
