/*
 * Holds the registration activity so a page can advance the pager.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class PageNavigator {
    public final RegistrationActivity activity;

    public PageNavigator(RegistrationActivity fr){
        activity = fr;
    }
}
