/*
 * Holds the registration activity for the phone page's registration listener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class PhoneNumberListener {
    public final RegistrationActivity activity;

    public PhoneNumberListener(RegistrationActivity act){
        activity = act;
    }
}
