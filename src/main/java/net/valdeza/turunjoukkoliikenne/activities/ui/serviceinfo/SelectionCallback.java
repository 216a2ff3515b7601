package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

/**
 * Callback with one method, onSelected, which takes no arguments and returns nothing.
 */
public interface SelectionCallback {
    void onSelected();
}
