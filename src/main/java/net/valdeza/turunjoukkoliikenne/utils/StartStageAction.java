/*
 * A Condition whose isEnabled call starts AppStartActivity at stage 3 and returns true. Combining
 * CLEAR_TASK with NEW_TASK clears the existing task before the activity starts.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.content.Intent;

import app.callbacks.Condition;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class StartStageAction implements Condition {
    final Activity activity;

    StartStageAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        Intent i = new Intent(activity, AppStartActivity.class);
        i.putExtra("appStartActivityNextStage", 3);
        i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        return true;
    }
}
