/*
 * Turns the app PIN lock on and off by storing a timeout in the consumer cache preferences and
 * announcing each change as a local APP_PIN_LOCK broadcast with a boolean extra. The enabled flag
 * is static and starts false in each process, so the first enable after start always broadcasts,
 * while disable broadcasts every time.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ShopFacade;
import app.user.LocalPreferences;

public class PinLockManager {
	private static PinLockManager instance;
	private static boolean pinLockEnabled = false;

	private PinLockManager() {

	}

	public static synchronized PinLockManager getInstance() {
		if (instance == null)
			instance = new PinLockManager();

		return instance;
	}

	public synchronized void disable(Context ctx) {
		LocalPreferences prefs = ShopFacade.getInstance().getSettings().getConsumerCache();
		prefs.remove("timeout");
		prefs.ensureLoaded(ctx);
		pinLockEnabled = false;
		Intent intent = new Intent("APP_PIN_LOCK");
		intent.putExtra("APP_PIN_LOCK_ENABLED", false);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	public synchronized void enable(Context ctx, int timeout) {
		// Negative timeouts are ignored; getTimeout uses -1 to mean that no timeout is stored.
		if (timeout > -1) {
			LocalPreferences prefs = ShopFacade.getInstance().getSettings().getConsumerCache();
			prefs.ensureLoaded(ctx);
			prefs.putInt("timeout", timeout);
			if (!pinLockEnabled) {
				Intent intent = new Intent("APP_PIN_LOCK");
				intent.putExtra("APP_PIN_LOCK_ENABLED", true);
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
				pinLockEnabled = true;
			}
		}
	}

	public synchronized int getTimeout() {
		LocalPreferences prefs = ShopFacade.getInstance().getSettings().getConsumerCache();
		if (prefs.contains("timeout")) {
			return prefs.getInt("timeout", -1);
		} else {
			return -1;
		}
	}
}
