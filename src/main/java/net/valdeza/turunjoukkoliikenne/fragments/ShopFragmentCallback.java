/*
 * PlaceholderListener that holds its ShopFragment and declares no methods of its own.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

class ShopFragmentCallback implements PlaceholderListener {
    final ShopFragment shopFragment;

    ShopFragmentCallback(final ShopFragment shopFragment) {
        this.shopFragment = shopFragment;
    }

}
