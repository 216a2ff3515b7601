/*
 * Callback that receives the integer index of the item the user selected.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface IntSelectionCallback {
   void onIndexSelected(int index);
}
