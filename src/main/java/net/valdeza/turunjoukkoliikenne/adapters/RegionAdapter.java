/*
 * Lists regions, each a Properties object, as RegionSelectLayout rows and highlights the selected
 * one. The match is by reference, so only the exact instance passed as selectedRegion is
 * highlighted, not an equal copy.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Properties;

import net.payiq.otksamara.R;

public class RegionAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private ArrayList regions;
	private Properties selectedRegion;
	private Properties defaultRegion;

	public RegionAdapter(Context context, ArrayList regions, Properties defaultRegion, Properties selectedRegion) {
		super();
		this.regions = regions;
		this.inflater = LayoutInflater.from(context);
		this.defaultRegion = defaultRegion;
		this.selectedRegion = selectedRegion;
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return (Properties) regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// The list_item_region layout's root must be a RegionSelectLayout, or this cast fails.
			view = (RegionSelectLayout) inflater.inflate(R.layout.list_item_region, parent, false);
		} else {
			view = (RegionSelectLayout) convertView;
		}
		Properties region = (Properties) regions.get(position);
		// Reference comparison; a null selectedRegion highlights no row.
		boolean isSelected = (region == this.selectedRegion);
		((RegionSelectLayout) view).bindRegion(region, isSelected);
		return view;
	}
}
