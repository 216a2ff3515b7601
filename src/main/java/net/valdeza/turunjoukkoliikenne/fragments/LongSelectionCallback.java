/*
 * Callback that receives the long id of the item the user selected.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface LongSelectionCallback {
   void onIdSelected(long id);
}
