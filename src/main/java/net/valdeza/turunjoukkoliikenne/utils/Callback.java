/*
 * Defines one callback with a single no-argument, no-result method, onDone.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public interface Callback {
    void onDone();
}
