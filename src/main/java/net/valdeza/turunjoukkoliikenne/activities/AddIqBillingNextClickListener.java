/*
 * Lets the Enter key on the IQ billing form act like the Next button by passing the key's view to
 * the activity's onNextClick.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.EnterKeyListener;

class AddIqBillingNextClickListener extends EnterKeyListener {
    final AddIqBillingActivity activity;

    AddIqBillingNextClickListener(AddIqBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterPressed(View view) {
        activity.onNextClick(view);
    }
}
