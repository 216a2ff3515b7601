/*
 * Holds the registration activity for the login page's navigator field.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class LoginFragmentListener {
    public final RegistrationActivity activity;

    public LoginFragmentListener(RegistrationActivity act){
        activity = act;
    }
}
