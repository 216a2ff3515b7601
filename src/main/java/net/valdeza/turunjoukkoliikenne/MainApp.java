/*
 * Application entry point that localizes its base context, runs app initialization and network
 * setup in onCreate, and registers itself for activity lifecycle callbacks. The callbacks count
 * started activities. A MainActivity that arrives as the first started activity checks its session
 * timeout, and a MainActivity whose stop leaves none started dismisses its PIN dialog. Rotation is
 * tracked so that a configuration change does not count as leaving or returning.
 */
package net.valdeza.turunjoukkoliikenne;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.NetworkConnectionHelper;

public class MainApp extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; 0 means no activity
     * is currently started.
     */
    private int activeActivityCount = 0;
    /**
     * Holds isChangingConfigurations of the last stopped activity, so the start that follows a
     * rotation skips the session check.
     */
    private boolean configurationChanging = false;

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context is attached first, so resources the application reads later use the
        // app locale.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LocaleHelper.wrapContext(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeActivityCount++;

        // check the session if first Activity comes to foreground
        if (activeActivityCount == 1 && !configurationChanging && activity.getClass().equals(MainActivity.class)) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.checkSessionTimeout();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean isRotation = activity.isChangingConfigurations();
        // During a rotation the stop-then-start pair takes the count 1 to 0 to 1 without
        // dismissing the dialog or rechecking the session.
        configurationChanging = isRotation;
        activeActivityCount--;

        if (activeActivityCount == 0 && !isRotation && activity.getClass().equals(MainActivity.class)) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.dismissPinDialog();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reapplies the app locale after a configuration change, which could otherwise bring back
        // the system locale.
        LocaleHelper.wrapContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer appInitializer = new AppInitializer();
        appInitializer.start(this, getBaseContext());
        appInitializer.initialize(getBaseContext());
        NetworkConnectionHelper.getInstance().init(this);

        registerActivityLifecycleCallbacks(this);
    }

}
