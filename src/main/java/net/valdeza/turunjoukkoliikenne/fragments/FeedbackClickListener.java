/*
 * Click handler that calls openFeedback on its VirtualUserSettingsFragment, whichever view was
 * clicked.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final VirtualUserSettingsFragment owner;

    FeedbackClickListener(VirtualUserSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.openFeedback();
    }
}
