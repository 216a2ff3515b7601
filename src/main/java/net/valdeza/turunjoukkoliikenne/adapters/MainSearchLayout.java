/*
 * A LinearLayout that looks up its name and id text views once its children are inflated; its
 * three constructors only pass their arguments on to LinearLayout.
 */
package net.valdeza.turunjoukkoliikenne.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.payiq.otksamara.R;

public class MainSearchLayout extends LinearLayout {

	public MainSearchLayout(Context context) {
		super(context);
	}

	public MainSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainSearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView text = (TextView)findViewById(R.id.name);
		TextView id = (TextView)findViewById(R.id.id);
	}
}
