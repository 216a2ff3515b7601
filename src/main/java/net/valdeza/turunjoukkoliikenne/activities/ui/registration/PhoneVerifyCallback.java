/*
 * Holds the registration activity so a page can reopen the login page.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class PhoneVerifyCallback {
    public final RegistrationActivity activity;

    public PhoneVerifyCallback(RegistrationActivity act){
        activity = act;
    }
}
