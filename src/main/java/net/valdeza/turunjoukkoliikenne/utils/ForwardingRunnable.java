/*
 * Runnable that, when run, calls onFailure on the listener reached through its target's owner
 * field, forwarding the failure.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public final class ForwardingRunnable implements Runnable {
    public final LogoRetryListener target;

    public ForwardingRunnable(LogoRetryListener target) {
        this.target = target;
    }

    @Override
    public final void run() {

        this.target.owner.listener.onFailure();
    }
}
