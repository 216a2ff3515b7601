/*
 * Handles the done button after a password reset, reaching the activity through the
 * LostPasswordCallback it holds. When gotoLogin is set, it opens the start activity at stage 13
 * with loginLostPasswordUsed set to true. Otherwise it returns RESULT_OK to the caller with the
 * pending email under "email". In both cases the activity then finishes.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class LostPasswordDoneListener implements View.OnClickListener {

    final LostPasswordCallback holder;

    LostPasswordDoneListener(LostPasswordCallback lostPasswordCallback) {
        this.holder = lostPasswordCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.activity.gotoLogin) {
            synchronized (this.holder.activity) {
                Activity act = this.holder.activity;
                Intent intent = new Intent(act, AppStartActivity.class);
                intent.putExtra("appStartActivityNextStage", 13);
                intent.putExtra("loginLostPasswordUsed", true);
                act.startActivity(intent);
            }
        } else {
            Intent resetIntent = new Intent();
            resetIntent.putExtra("email", this.holder.activity.pendingEmail);
            this.holder.activity.setResult(Activity.RESULT_OK, resetIntent);
        }

        this.holder.activity.finish();
    }
}
