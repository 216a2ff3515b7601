/*
 * Builds an AppPinDialog for the stored activity, with false as its second argument, and shows it
 * through the given fragment manager.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

class FragmentStartupRunnable implements Runnable {
    final FragmentActivity activity;
    final FragmentManager fragmentManager;

    public void run() {
        try {
            net.valdeza.turunjoukkoliikenne.dialogs.AppPinDialog dialog = new net.valdeza.turunjoukkoliikenne.dialogs.AppPinDialog(this.activity, false);
            dialog.showDialog(this.fragmentManager, dialog);
        } catch (Exception e) {
            // A failure while building or showing the dialog is logged under the MainActivity tag
            // and not rethrown, so the thread that posted this runnable keeps going.
            Log.e("MainActivity", "Exception in starting app", e);
        }

    }

    FragmentStartupRunnable(MainActivity mainActivity, FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
