/*
 * Background timer that closes a validation dialog eight seconds after it starts and hands the
 * dismissal to the UI thread.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

public class DismissDelayThread extends Thread{

    final AbstractValidationDialog mytest;

    DialogFragment fragment;

    protected DismissDelayThread(final AbstractValidationDialog dialog) {
        super();
        this.mytest = dialog;
        this.fragment = dialog;
    }

    public void run() {
        try {
            // Sleeps off the UI thread; an interrupt ends the wait early, and the dismissal still
            // follows.
            Thread.sleep(8000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(fragment!=null) {
            Activity activity = this.fragment.getActivity();
            // getActivity is null once the fragment is detached, and then nothing is posted.
            if(activity!=null) {
                activity.runOnUiThread(new DismissRunnable(this));
            }
        }
    }
}
