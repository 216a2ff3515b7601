/*
 * Callback for current and previous scroll offsets.
 */
package net.valdeza.turunjoukkoliikenne.views;

public interface ScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
