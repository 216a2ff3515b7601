/*
 * Callback through which a changed time, in milliseconds, is reported.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface OrderListener {
    void onTimeChanged(long milliseconds);
}
