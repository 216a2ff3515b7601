/*
 * Reports a tapped select button's row index to the adapter's listener, if one is set, reading it
 * from the Integer tag the adapter stored.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.view.View;

class PickUpTimeClickListener implements View.OnClickListener {
	
	final PickUpTimeAdapter adapter;
	
	PickUpTimeClickListener(PickUpTimeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			Integer index = (Integer) v.getTag();
			adapter.listener.onIndexSelected(index);
		}
	}
}
