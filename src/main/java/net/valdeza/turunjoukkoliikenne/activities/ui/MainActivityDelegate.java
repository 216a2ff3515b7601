/*
 * Holds the MainActivity given at construction and implements the member-less MainActivityEvents.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

class MainActivityDelegate
implements MainActivityEvents {
    final MainActivity activity;

    MainActivityDelegate(MainActivity activity) {
        this.activity = activity;
    }
}
