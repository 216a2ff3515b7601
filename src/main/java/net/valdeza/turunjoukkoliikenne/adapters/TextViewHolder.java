/*
 * Caches a row's text1 TextView so KeyedListAdapter can reuse the row without looking it up again.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.view.View;
import android.widget.TextView;

import net.payiq.otksamara.R;

class TextViewHolder {
	
	public final TextView text;

	public TextViewHolder(KeyedListAdapter adapter, View v) {
		this.text = (TextView) v.findViewById(R.id.text1);
	}	

}
