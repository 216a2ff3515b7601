/*
 * Receives the outcome of a validation: a pid on success, an error string on failure, or a
 * cancellation.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public interface ValidationCallback {
    void onSuccess(String pid);
    void onFailure(String error);
    void onCancel();
}
