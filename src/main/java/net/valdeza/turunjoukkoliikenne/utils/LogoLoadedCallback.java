/*
 * Called after a downloaded logo has been cached and set on the waiting views.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public interface LogoLoadedCallback {
    void onLoaded();
}
