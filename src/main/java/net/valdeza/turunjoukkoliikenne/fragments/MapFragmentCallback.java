/*
 * Wraps a MapWebFragment as the SelectionListener given to setCallback and declares no methods
 * itself.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

class MapFragmentCallback implements SelectionListener {
    final MapWebFragment fragment;
    MapFragmentCallback(MapWebFragment fragment) {
        this.fragment = fragment;
    }
}
