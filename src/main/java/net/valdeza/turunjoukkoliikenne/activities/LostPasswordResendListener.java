/*
 * Click listener that asks the activity to send the password reset again through resetPassword; no
 * input is checked here.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class LostPasswordResendListener implements View.OnClickListener {

    final LostPasswordActivity activity;

    LostPasswordResendListener(LostPasswordActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.resetPassword();
    }
}
