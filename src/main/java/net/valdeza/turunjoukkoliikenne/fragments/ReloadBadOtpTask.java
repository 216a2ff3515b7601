/*
 * Sets the page's login state to "NO_LOGIN", marks a reload as pending, and restarts the load
 * through WebPageFragment.restartLoad with true. Exceptions from the restart are logged and do not
 * leave run().
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.util.Log;

class ReloadBadOtpTask implements Runnable {

    final WebPageState owner;

    ReloadBadOtpTask(WebPageState outerClass) {
        this.owner = outerClass;
    }

    @Override
    public void run() {
        owner.owner.loginState = "NO_LOGIN";
        Log.e("WebPageFragment", "reload bad otp..");
        owner.owner.reloadPending = true;
        try {
            WebPageFragment.restartLoad(owner.owner, true);
        } catch (Exception e) {
            Log.e("WebPageFragment", "Exception restarting invalid security load", e);
        }
    }
}
