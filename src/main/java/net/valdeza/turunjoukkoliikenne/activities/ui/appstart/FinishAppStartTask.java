/*
 * Runnable that finishes the given AppStartActivity only if its created flag is set. If finishing
 * throws, it logs the exception instead of passing it on.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.util.Log;

class FinishAppStartTask implements Runnable
{
    final AppStartActivity activity;

    FinishAppStartTask(AppStartActivity activity)
    {
        this .activity=activity;
    }
    @Override
    public void run() {
        try {
            if (this.activity.created)
                this.activity.finish();
            return;
        } catch (Exception e) {
            Log.e("AppStart", "Exception in finishing appStart");
            return;
        }
    }

}
