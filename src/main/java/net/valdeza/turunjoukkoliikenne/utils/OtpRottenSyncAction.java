/*
 * A Condition whose isEnabled call opens AppStartActivity at stage 13 with the consumerOTPRotten
 * flag and returns true. It holds the PurchaseHelper class lock while doing so, so it waits for
 * and excludes other code synchronized on that class. It adds NEW_TASK alongside SINGLE_TOP.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.content.Intent;

import app.callbacks.Condition;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class OtpRottenSyncAction implements Condition {
    final Activity activity;

    OtpRottenSyncAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        Activity activityTmp = activity;
        synchronized (PurchaseHelper.class) {
            Intent i = new Intent(activityTmp, AppStartActivity.class);
            i.putExtra("appStartActivityNextStage", 13);
            i.putExtra("consumerOTPRotten", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activityTmp.startActivity(i);
            return true;
        }
    }
}
