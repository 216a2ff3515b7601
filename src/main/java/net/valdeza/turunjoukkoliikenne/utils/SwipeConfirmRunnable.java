/*
 * Runnable that calls onDone on the listener reached through its LogoRetryListener owner's owner.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public final class SwipeConfirmRunnable implements Runnable {
  public final LogoRetryListener owner;

  @Override
  public final void run() {
    owner.owner.listener.onDone();
  }

  public SwipeConfirmRunnable(LogoRetryListener owner) {
    this.owner = owner;
  }
}
