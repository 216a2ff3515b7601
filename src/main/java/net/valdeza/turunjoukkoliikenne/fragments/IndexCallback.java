/*
 * Single-method callback that hands a selected integer index to its implementer.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface IndexCallback {
    void onIndexSelected(int index);
}
