/*
 * Holds the registration activity for the phone page's navigation listener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class PhoneNumberCallback {
    public final RegistrationActivity activity;

    public PhoneNumberCallback(RegistrationActivity act){
        activity = act;
    }
}
