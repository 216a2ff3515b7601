/*
 * Success-or-failure listener that PollingRunnable stores through setListener.
 */
package net.valdeza.turunjoukkoliikenne.utils;

public interface BiometricResultListener {
     void onSuccess();

     void onFailure();
}
