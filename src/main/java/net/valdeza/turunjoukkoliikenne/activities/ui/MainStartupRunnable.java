/*
 * Runs the activity's start and resume work. The first run does one-time initialisation, every run
 * does a resume refresh and, when asked, schedules a transaction reload, and then the main
 * background image is loaded. The two steps have separate try blocks, so a failure in the first
 * still lets the background load.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.util.Log;
import android.widget.ImageView;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

class MainStartupRunnable
        implements Runnable {
    final MainActivity activity;

    public void run() {

        try {
            boolean firstStart = false;
            // The started flag makes initAfterCreate run once per activity instance; firstStart
            // tells onResumeRefresh which case this is.
            if (!this.activity.started) {
                firstStart = true;
                MainActivity.initAfterCreate(this.activity);
                this.activity.started = true;
            }

            MainActivity.onResumeRefresh(this.activity, firstStart);
            if (this.activity.reloadTransactions) {
                this.activity.viewModel.scheduleReloadSoon("cache_rules");
            }

        } catch (Exception e) {
            Log.e("MainActivity", "Exception in starting app", e);
        }

        try {
            PurchaseHelper.initPicasso(this.activity);
            ImageView background = this.activity.findViewById(R.id.mainBackgroundImage);
            VariantConfig config = VariantConfig.getInstance();
            boolean hideBackground = config.getBoolean("HIDE_BACKGROUND");
            // Skipped when the HIDE_BACKGROUND variant flag is true; otherwise background_main is
            // loaded into the view.
            if (!hideBackground) {
                PurchaseHelper.loadLocalImage(this.activity, background, "background_main", 3);
            }

        } catch (Exception e) {
            Log.e("MainActivity", "exception in reloading bg", e);
        }

    }

    MainStartupRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
