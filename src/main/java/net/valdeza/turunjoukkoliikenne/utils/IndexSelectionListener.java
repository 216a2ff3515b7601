package net.valdeza.turunjoukkoliikenne.utils;

/**
 * Receives the index of a selected item.
 * */
public interface IndexSelectionListener {
    /**
     * @param position position (index) of the selected item
     * */
    void onIndexSelected(int position);
}
