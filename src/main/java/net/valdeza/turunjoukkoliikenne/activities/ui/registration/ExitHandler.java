/*
 * Condition whose check has a side effect: calling isEnabled sends the user back to app start and
 * always reports true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import app.callbacks.Condition;

public final class ExitHandler implements Condition {
    public final RegistrationActivity activity;

    public ExitHandler(RegistrationActivity a){
        activity = a;
    }

    @Override
    public boolean isEnabled() {
        this.activity.exitToAppStart();
        return true;
    }
}
