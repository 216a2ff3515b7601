/*
 * Click listener that ends the lost-password flow by calling cancel on the activity it holds.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

class LostPasswordClickListener implements View.OnClickListener {

    final LostPasswordActivity activity;

    LostPasswordClickListener(LostPasswordActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.cancel();
    }
}
