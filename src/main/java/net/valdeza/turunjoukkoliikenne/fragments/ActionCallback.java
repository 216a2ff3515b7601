/*
 * Single-method callback telling a caller that an action has finished.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface ActionCallback {
    public void onDone();
}
