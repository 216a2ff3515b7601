/*
 * Callback with two position notifications, one for a changed position and one for a selected
 * position.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface TermsCheckListener {
    void onPositionChanged(int pos);

    void onPositionSelected(int pos);
}
