/*
 * Shows at most one custom toast at a time: showToast builds the view on the caller's thread, then
 * posts a ToastTask to the main looper. The static toasting flag is set by ToastTask when it shows
 * the toast and cleared later by ToastResetTask, and showToast drops requests while the flag is
 * set.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.payiq.otksamara.R;

public class ToastMessage {

	private static ToastMessage instance;
	static boolean toasting = false;

	protected ToastMessage() {

	}

	public static synchronized ToastMessage getInstance() {
		if (instance == null)
			instance = new ToastMessage();

		return instance;
	}

	/**
	 * Shows a custom toast unless one is already showing
	 * 
	 * @param context context
	 * @param message message
	 * @param duration toast duration, -1 for long
	 */
	@SuppressLint("InflateParams")
	public synchronized void showToast(final Context context,
			final String message, final int duration, final int gravity) {

		if (toasting) {
			Log.e("ToastMessage", "already toasting...");
			return;
		}
		// If the inflater is missing or inflation throws, the view stays null and ToastTask falls
		// back to a plain text toast.
		View v = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			try {
				v = inflater.inflate(R.layout.toast_custom, null);
			} catch (Exception e) {
				// Ignore...
			}
		}

		if (v != null) {
			ImageView image = (ImageView) v.findViewById(R.id.image);
			image.setImageResource(R.drawable.ic_launcher);
			TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(message);
		}

		final View view = v;

		int dur = duration;
		// -1 maps to Toast.LENGTH_LONG; other values pass through unchanged.
		if (duration == -1)
			dur = Toast.LENGTH_LONG;

		final int d = dur;
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new ToastTask(this, view, context, message, d));

	}
}
