/*
 * Callback that receives a JSON object together with the view it belongs to.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

public interface JsonViewHandler {
	
	void handle(JSONObject obj, View view);
}
