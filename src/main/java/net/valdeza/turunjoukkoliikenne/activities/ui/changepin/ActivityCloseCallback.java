/*
 * A Condition whose check closes the change-PIN activity as a side effect and always answers true;
 * LogoutDismissListener registers it through addStateListener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import app.callbacks.Condition;

public final class ActivityCloseCallback implements Condition {
    public final ChangePinActivity activity;

    public ActivityCloseCallback(ChangePinActivity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean isEnabled() {
        this.activity.finish();
        return true;
    }
}
