/*
 * A tap on the PIN field clears the typed digits and schedules the keyboard again; unlike
 * PinAreaClickListener, it does not check fingerprint mode.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;

/**
 * Click listener for the PIN edit field
 */
class PinEditClickListener implements View.OnClickListener {
    final EnterOldPinFragment fragment;

    PinEditClickListener(EnterOldPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearPin();
    }
}
