/*
 * A region row that shows the region's localized name and swaps between two logos to mark
 * selection. Its child views are looked up in onFinishInflate, so bindRegion works only on an
 * inflated layout. The name comes from AssetsPropertyReader, keyed by the region's "filename"
 * property and ShopFacade's current language.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ShopFacade;

import java.util.Properties;

import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;
import net.payiq.otksamara.R;

public class RegionSelectLayout extends LinearLayout {
	
	private Context context;
	
	private TextView nameText;
	private ImageView selectedLogo;
	private ImageView logo;

	public RegionSelectLayout(Context context) {
		super(context);
		this.context = context;
	}

	public RegionSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RegionSelectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Both branches set every styled attribute, so a recycled row never keeps the highlight of its
	 * previous region.
	 */
	public void bindRegion(Properties region, boolean isSelected) {
		String regionCode = region.getProperty("filename");
		String lang = ShopFacade.getInstance().getLanguage();		
		// The reader gets the application context rather than this view's context.
		String regionName = AssetsPropertyReader.getInstance().getRegionName(context.getApplicationContext(), regionCode, lang);
		if (isSelected) {
			selectedLogo.setVisibility(ImageView.VISIBLE);
			logo.setVisibility(ImageView.GONE);
			nameText.setTextColor(ContextCompat.getColor(context, R.color.green));
			// A null typeface with a style asks for the default family in that style.
			nameText.setTypeface(null, Typeface.BOLD);
		} else {
			selectedLogo.setVisibility(ImageView.GONE);
			logo.setVisibility(ImageView.VISIBLE);
			nameText.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
			nameText.setTypeface(null, Typeface.NORMAL);
		}
		nameText.setText(regionName);		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameText = (TextView) findViewById(R.id.region_name);
		selectedLogo = (ImageView) findViewById(R.id.selected_logo);
		logo =  (ImageView) findViewById(R.id.logo);
	}
}
