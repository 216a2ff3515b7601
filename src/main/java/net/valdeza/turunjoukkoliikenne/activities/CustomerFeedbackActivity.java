/*
 * Shows one feedback screen inside R.id.container. With no "ext_url" extra it hosts
 * FeedbackFragment, passing on the "id" extra; with one it hosts ExternalLinkWebFragment aimed at that
 * URL. The tag chosen in onCreate ("appFeedback" or "urlFeedback") is what onStart checks before
 * telling the web fragment to load when started.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.valdeza.turunjoukkoliikenne.fragments.FeedbackFragment;
import net.valdeza.turunjoukkoliikenne.fragments.ExternalLinkWebFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class CustomerFeedbackActivity extends AppCompatActivity {

	/**
	 * Both default to "" so a missing Bundle or key still leaves non-null strings for the isEmpty
	 * test below.
	 */
	private String feedbackId = "";
	private String externalUrl = "";

	private String fragmentTag = "appFeedback";
	private Fragment feedbackFragment = null;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);

		Intent receivedIntent = getIntent();
		Bundle b = receivedIntent.getExtras();

		if (b != null) {
			feedbackId = b.getString("id", "");
			externalUrl = b.getString("ext_url", "");
		}

		// Example: extras {id: "7"} with no ext_url give a FeedbackFragment with id "7" under tag
		// "appFeedback".
		if (externalUrl.isEmpty()) {
			Fragment fragment = new FeedbackFragment();
			Bundle args = new Bundle();
			args.putString("id", feedbackId);
			fragment.setArguments(args);
			feedbackFragment = fragment;
		}
		else {
			fragmentTag = "urlFeedback";
			Bundle args = new Bundle();
			args.putString("target_url", externalUrl);
			feedbackFragment = new ExternalLinkWebFragment();
			feedbackFragment.setArguments(args);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, feedbackFragment, fragmentTag);
		ft.commit();
	}


	@Override
	public void onStart() {
		super.onStart();
		if (feedbackFragment != null) {
			// The cast is valid because onCreate sets the "urlFeedback" tag only together with a
			// ExternalLinkWebFragment.
			if (feedbackFragment.getTag() != null && feedbackFragment.getTag().equals("urlFeedback")) {
				((ExternalLinkWebFragment) feedbackFragment).onHistoryToggled(true);
			}
		}
	}
}
