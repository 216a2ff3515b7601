package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

/**
 * Callback with one method, onResult, which takes no arguments and returns nothing.
 */
public interface ResultCallback {
    void onResult();
}
