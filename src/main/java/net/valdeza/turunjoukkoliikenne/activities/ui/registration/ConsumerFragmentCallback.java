/*
 * Holds the registration activity so the consumer page can reach it through its callback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

public final class ConsumerFragmentCallback {
    public final RegistrationActivity activity;

    public ConsumerFragmentCallback(RegistrationActivity act){
        activity = act;
    }
}
