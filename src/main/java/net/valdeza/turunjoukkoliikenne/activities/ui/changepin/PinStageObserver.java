/*
 * Observes the view model's loading flag. When the flag becomes true, the activity shows the
 * new-PIN fragment; false or null does nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import androidx.lifecycle.Observer;

public final class PinStageObserver implements Observer<Boolean> {
    public final ChangePinActivity activity;

    public PinStageObserver(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Boolean aBoolean) {
        ChangePinActivity activity = this.activity;
        boolean visible = aBoolean == Boolean.TRUE;
        if (visible) {
            activity.showSetNewPinFragment();
        }
    }
}
