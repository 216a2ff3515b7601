/*
 * Base type for the service info tab pages: subclasses must accept JSON through setData, while
 * setListener and refreshAdapter do nothing unless overridden.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public abstract class BaseServiceFragment extends Fragment {
	abstract void setData(JSONObject data);
	void setListener(ServiceInfoListener listener) {
	}
	void refreshAdapter() {
	}
	
}
