/*
 * Runnable that RegistrationProgressFragment posts to start a login; run pings online through
 * ShopFacade, and the RegistrationRequestCallback passed with it clears running and sets done when
 * a reply arrives.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import app.ShopFacade;

class RegistrationLoginTask implements Runnable {
    boolean done;
    final RegistrationProgressFragment owner;
    boolean running;

    RegistrationLoginTask(RegistrationProgressFragment aowner, RegistrationDummy unused) {
        this.owner = aowner;
        this.running = false;
        this.done = false;
    }

    @Override
    public void run() {
        ShopFacade.getInstance().pingOnline(new RegistrationRequestCallback(this));
    }
}
