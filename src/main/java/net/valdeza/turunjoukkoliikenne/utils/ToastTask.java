/*
 * Runs on the main thread to show the toast at the top of the screen and schedule the flag reset.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class ToastTask implements Runnable {

	final ToastMessage owner;
	final View view;
	final Context context;
	final String message;
	final int duration;

	@Override
	public void run()
	{
		// Marks toasting before showing, so showToast rejects new requests until the reset runs.
		ToastMessage.toasting = true;
		Toast toast;
		if (view != null) {
			toast = new Toast(context.getApplicationContext());
			toast.setView(view);
			toast.setDuration(duration);
		}
		else {
			toast = Toast.makeText(context, message, duration);
		}
		toast.setGravity(Gravity.TOP,0,0);
		toast.show();
		// Long toasts clear the flag after 3500 ms and short ones after 2000 ms.
		if (duration == Toast.LENGTH_LONG) {
			new Handler(Looper.getMainLooper()).postDelayed(new ToastResetTask(owner), 3500);
		}
		if (duration == Toast.LENGTH_SHORT) {
			new Handler(Looper.getMainLooper()).postDelayed(new ToastResetTask(owner), 2000);
		}
	}

	ToastTask(final ToastMessage own, final View v, final Context c, final String s, final int d) {
		owner = own;
		view = v;
		context = c;
		message = s;
		duration = d;


	}

}
