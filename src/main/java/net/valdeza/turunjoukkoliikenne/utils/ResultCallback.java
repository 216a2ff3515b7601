/*
 * Receives a numeric code and a message; in this package 1 means success, 0 help, -1 failed, -2
 * error and -3 cancelled.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public interface ResultCallback {
    void onResult(int code, String message);
}
