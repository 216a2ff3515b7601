/*
 * Keeps the MainActivity passed at construction and implements the empty MainActivityCallbacks
 * interface.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

class MainActivityObserver
implements MainActivityCallbacks {
    final MainActivity activity;

    MainActivityObserver(MainActivity activity) {
        this.activity = activity;
    }
}
