/*
 * Behaves like ActivityCloseCallback: isEnabled finishes the held activity and returns true;
 * LogoutDismissListener passes a new instance to unregisterCallback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import app.callbacks.Condition;

public final class ActivityFinisher implements Condition {
    public final ChangePinActivity activity;

    public ActivityFinisher(ChangePinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isEnabled() {
        this.activity.finish();
        return true;
    }
}
