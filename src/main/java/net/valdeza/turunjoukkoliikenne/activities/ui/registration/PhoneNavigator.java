/*
 * Holds the registration activity so a page can open the phone-number page.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class PhoneNavigator {
    public final RegistrationActivity activity;

    public PhoneNavigator(RegistrationActivity act){
        activity = act;
    }
}
