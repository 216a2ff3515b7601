/*
 * Feeds a list widget from a list of items, showing each item's toString text in one TextView per
 * row and using the position as the item id. Rows are reused through a TextViewHolder kept as the
 * view tag.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.Label;

import java.util.ArrayList;

public class KeyedListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;
	private int layoutResId;

	public KeyedListAdapter(Context context, ArrayList items, int layoutResId) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder;

		if(convertView == null){
			// Inflated without a parent, so the root layout parameters in the resource are not
			// applied.
			convertView = inflater.inflate(layoutResId, null);
			holder = new TextViewHolder(this, convertView);
			convertView.setTag(holder);
		}else{
			holder = (TextViewHolder)convertView.getTag();
		}
		Object key = items.get(position);
		holder.text.setText(key.toString());
		return convertView;
	}
	
	/**
	 * A linear search that treats every item as a Label. Returns the index of the first item whose
	 * tooltip equals value, or -1 when none matches; an item that is not a Label throws
	 * ClassCastException.
	 */
	public int findPosition(String value) {
		for (int i=0; i<getCount(); i++) {
			Label n = (Label)getItem(i);
			if (n.getTooltip().equals(value)) return i;	
		}
		return -1;
	}
}
