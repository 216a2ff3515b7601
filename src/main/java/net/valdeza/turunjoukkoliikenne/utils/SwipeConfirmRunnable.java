/*
 * Runnable that calls onSuccess on the listener reached through its LogoRetryListener owner's owner.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public final class SwipeConfirmRunnable implements Runnable {
  public final LogoRetryListener owner;

  @Override
  public final void run() {
    owner.owner.listener.onSuccess();
  }

  public SwipeConfirmRunnable(LogoRetryListener owner) {
    this.owner = owner;
  }
}
