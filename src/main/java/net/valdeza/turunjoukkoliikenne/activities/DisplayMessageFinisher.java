/*
 * Runnable that finishes the held DisplayMessageActivity whenever it is run, without going through
 * an animation listener.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class DisplayMessageFinisher implements Runnable {

    @Override
    public void run() {
        activity.finish();
    }

    DisplayMessageFinisher(DisplayMessageActivity activity) {
        this.activity = activity;
    }

    final DisplayMessageActivity activity;
}
