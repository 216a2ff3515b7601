/*
 * Holds the registration activity for the login page to navigate through.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class LoginFragmentCallback {
    public final RegistrationActivity activity;

    public LoginFragmentCallback(RegistrationActivity act){
        activity = act;
    }
}
