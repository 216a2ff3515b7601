/*
 * Shows a message for a set time and then closes itself through a DisplayMessageFinisher posted on
 * the main looper in onStart. Extras give the text ("displayTxt"), the delay in ms ("timeOut",
 * default 4000), whether to show a mark ("checkMark") and whether that mark means success
 * ("statusTxt", default true). With a mark, it runs the move and fade animations together on it.
 * Back presses are ignored, so the screen closes only when the timer fires.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class DisplayMessageActivity extends AppCompatActivity {

	TextView message = null;
	TextView checkMark = null;
	private String displayText = "";
	private Animation animation1;
	private Animation animation2;
	private boolean showCheckMark = false;
	private boolean showSuccessStatus = true;
	/**
	 * Milliseconds; used both as the finish delay and passed to the animation listener.
	 */
	private int timeOut = 4000;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_message);
		android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

		LinearLayout container = findViewById(R.id.appstartingLayout);

		TextView toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setText(R.string.app_name);

		message = findViewById(R.id.text);
		checkMark = findViewById(R.id.checkMark);

		animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
		animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

		message.setVisibility(View.GONE);
		// With no extras getExtras() returns null, the exception is caught and the defaults above
		// stay in force.
		try {
			displayText = getIntent().getExtras().getString("displayTxt", "");
			timeOut = getIntent().getExtras().getInt("timeOut", 4000);
			showCheckMark = getIntent().getExtras().getBoolean("checkMark", false);
			showSuccessStatus = getIntent().getExtras().getBoolean("statusTxt", true);
		}
		catch(NullPointerException e) {

		}
	}

	@Override
	public void onBackPressed() {
		// don't allow user to go back

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (showCheckMark) {
			int time = timeOut;
			message.setText(displayText);
			message.setVisibility(View.VISIBLE);
			String checkMarkIcon = getString(R.string.Check_mark);
			// A false status swaps the check mark for the X mark and colours it red.
			if (!this.showSuccessStatus) {
				checkMarkIcon = getString(R.string.X_mark);
				checkMark.setTextColor(ContextCompat.getColor(this, R.color.red));
			}
			checkMark.setText(checkMarkIcon);
			// true makes both animations share the set's interpolator.
			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(animation1);
			animSet.addAnimation(animation2);

			animSet.setAnimationListener(new DisplayMessageAnimationListener(DisplayMessageActivity.this, time));
			checkMark.startAnimation(animSet);
		}
		else {
			message.setText(displayText);
			message.setVisibility(View.VISIBLE);
		}

		DisplayMessageFinisher run = new DisplayMessageFinisher(DisplayMessageActivity.this);
		Handler handler = new Handler(Looper.getMainLooper());
		// The delay counts from onStart, not from the end of the animation.
		handler.postDelayed(run, timeOut);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

}
