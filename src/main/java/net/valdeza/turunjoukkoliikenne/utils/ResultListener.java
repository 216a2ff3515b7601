/*
 * Receives a RequestTask's response body, or "" after cancellation; RequestTask ignores the
 * returned boolean.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public interface ResultListener {
    public boolean onResult(String result);
}
