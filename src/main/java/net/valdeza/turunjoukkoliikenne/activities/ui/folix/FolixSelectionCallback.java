/*
 * Callback whose single method, navigate, receives a step number as an int.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

public interface FolixSelectionCallback {
    void navigate(int step);
}
