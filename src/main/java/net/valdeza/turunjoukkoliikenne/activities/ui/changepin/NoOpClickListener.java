package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;

/**
 * No-op listener for the fingerprint button
 */
class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(EnterOldPinFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
