/*
 * Clears the shared toasting flag so the next toast can show.
 */
package net.valdeza.turunjoukkoliikenne.utils;

class ToastResetTask implements Runnable {

	ToastResetTask(ToastMessage owner) {
	}

	@Override
	public void run() {
		ToastMessage.toasting = false;	
	}
}
