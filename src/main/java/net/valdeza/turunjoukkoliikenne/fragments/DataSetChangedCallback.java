/*
 * Logo-load callback that makes the wrapped shop item adapter redraw its rows once a logo finishes
 * loading.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;

class DataSetChangedCallback implements LogoLoadedCallback {
    final ShopItemAdapter adapter;

    DataSetChangedCallback(ShopItemAdapter shopAdapter) {
        adapter = shopAdapter;
    }

    @Override
    public void onLoaded() {
        adapter.notifyDataSetChanged();
    }
}
