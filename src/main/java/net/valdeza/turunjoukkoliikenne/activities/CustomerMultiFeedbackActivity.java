/*
 * Shows two swipeable tabs: a FeedbackFragment for the "id" extra and a ExternalLinkWebFragment for the
 * "ext_url" extra. onCreate builds a CustomViewPager in code, puts it alone into the container,
 * attaches the pager adapter, a page listener and the TabLayout, then fills the fragments list and
 * calls refresh on the adapter. Between those steps it reads the cached shop info to pick a
 * localized description for the current language into the description field.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.model.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.valdeza.turunjoukkoliikenne.fragments.FeedbackFragment;
import net.valdeza.turunjoukkoliikenne.fragments.ExternalLinkWebFragment;
import net.valdeza.turunjoukkoliikenne.utils.CustomViewPager;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerMultiFeedbackActivity extends AppCompatActivity {

	private String feedbackId = "";
	private String externalUrl = "";

	String externalDescription = "";
	String description = "";
	/**
	 * Raw list; after onCreate index 0 is the feedback page, index 1 the web page, and
	 * fragmentCount equals its size.
	 */
	List fragments = new ArrayList<>();

	CustomViewPager viewPager = null;
	private CustomerFeedbackPagerAdapter pagerAdapter = null;
	int fragmentCount = 0;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate the layout;
		setContentView(R.layout.activity_customer_feedback);


		Intent receivedIntent = getIntent();
		Bundle b = receivedIntent.getExtras();

		if (b != null) {
			feedbackId = b.getString("id", "");
			externalUrl = b.getString("ext_url", "");
			externalDescription = b.getString("ext_description", "");
		}
		LinearLayout container = findViewById(R.id.container);
		// Clears the layout's own children so the pager built in code is the only content.
		container.removeAllViews();

		viewPager = new CustomViewPager(this, null);
		// A view created in code has no id, so one is generated here before it joins the
		// hierarchy.
		viewPager.setId(View.generateViewId());
		container.addView(viewPager);

		pagerAdapter = new CustomerFeedbackPagerAdapter(this, getSupportFragmentManager(),
				1);

		Transaction shopInfo = ResponseCache.getShopInfo();
	   	String lang2 = ShopFacade.getInstance().getLanguage();

		ArrayList<HashMap<String, String>> extraDescriptions = new ArrayList<>();

		HashMap<String, String> itemsList = new HashMap<>();
		String desc = "";
		JSONArray arr = shopInfo.getItemsArray();
		try {
			// Parsing runs only when the items array has exactly two rows; any other count leaves
			// description as "".
			if (arr.length() == 2) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject row = arr.getJSONObject(i);
					Iterator<String> key = row.keys();
					// A row that has a "url" key is skipped entirely, since the loop condition
					// fails before any key is read.
					while (key.hasNext() && !row.has("url")) {
						String iter = key.next();
						desc = "";


						if (iter.equals("description")) {
							JSONObject retrievedLangObj = row.optJSONObject(iter);
							if (retrievedLangObj != null && retrievedLangObj.length() > 0) {
								// Example: lang2 "fi" and {"fi":"Palaute","en":"Feedback"} give
								// "Palaute"; a missing language gives "" and nothing is stored for
								// that key.
								desc = retrievedLangObj.optString(lang2, "");
							}
						}
						else if (iter.equals("category")) {
							desc = row.optString(iter);
						}

						if (!desc.isEmpty()) {
							itemsList.put(iter, desc);
						}

					}

					if (!itemsList.isEmpty()) {
						extraDescriptions.add(itemsList);
					}
				}

				// The same itemsList map is added for every row, so clearing it here also empties
				// the entries already in extraDescriptions.
				if (itemsList.size() != 2)
					itemsList.clear();
			}
		}
		catch (Exception e) {
			// Any JSON error is only logged; description keeps whatever value it had, "" by
			// default.
			Log.e("JsonHelper", "Exception in jsonHelper!", e);
		}

		// Takes "description" from the first entry unless that entry has a "url" key, then from
		// the second; get returns null when the key is absent.
		if (extraDescriptions.size() == 2) {
			if (!extraDescriptions.get(0).containsKey("url")) {
				description = extraDescriptions.get(0).get("description");
			}
			else {
				description = extraDescriptions.get(1).get("description");

			}
		}

		// Keeps the pager out of its parent's saved-state pass, so its pages are not restored from
		// the hierarchy's saved state.
		viewPager.setSaveFromParentEnabled(false);
		viewPager.setPagingEnabled(true);

		// Set the ViewPagers adapter onto the view pager
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new FeedbackPageChangeListener(this));

		// tab layout
		TabLayout tabs = findViewById(R.id.pageTabs);
		// Tabs are built from the adapter's pages.
		tabs.setupWithViewPager(viewPager);


		fragments.clear();
		fragmentCount = 0;


		Fragment feedbackFragment = new FeedbackFragment();
		Bundle feedbackArgs = new Bundle();
		feedbackArgs.putString("id", feedbackId);
		feedbackFragment.setArguments(feedbackArgs);

		fragments.add(0, feedbackFragment);

		Fragment webPage = new ExternalLinkWebFragment();
		Bundle webArgs = new Bundle();
		webArgs.putString("target_url", externalUrl);
		webPage.setArguments(webArgs);

		fragments.add(1, webPage);

		fragmentCount = fragments.size();


		// Called only after both fragments are in the list and fragmentCount is set.
		pagerAdapter.notifyDataSetChanged();

	}

}
