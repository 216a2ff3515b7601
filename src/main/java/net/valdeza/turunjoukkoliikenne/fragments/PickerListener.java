/*
 * Callback through which a picker reports its newly selected index.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface PickerListener {
    void onIndexChanged(int index);
}
