/*
 * A Condition whose isEnabled call, rather than only testing, restarts AppStartActivity at stage
 * 14 with the consumerOTPRotten flag and always returns true. SINGLE_TOP reuses an instance that
 * is already on top.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.content.Intent;

import app.callbacks.Condition;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class OtpRottenAction implements Condition {
    final Activity activity;

    OtpRottenAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        Intent i = new Intent(activity, AppStartActivity.class);
        i.putExtra("appStartActivityNextStage", 14);
        i.putExtra("consumerOTPRotten", true);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivity(i);
        return true;
    }
}
