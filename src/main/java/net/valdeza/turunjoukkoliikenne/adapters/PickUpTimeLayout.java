/*
 * A pickup time row whose label is looked up after inflation. setTimeText works only after
 * onFinishInflate, because timeText is null until then.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.payiq.otksamara.R;

public class PickUpTimeLayout extends LinearLayout {

	private TextView timeText;
	
	public PickUpTimeLayout(Context context) {
		super(context);
	}

	public PickUpTimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PickUpTimeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Called by PickUpTimeAdapter on every bind.
	 */
	public void setTimeText(String text) {
		timeText.setText(text);
	}
		
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		timeText = (TextView)findViewById(R.id.pickUpTime);
	}
}
