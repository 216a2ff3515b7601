/*
 * Single no-argument callback fired when a dialog such as the fingerprint sheet finishes.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

public interface ResultCallback {
    void onResult();
}
