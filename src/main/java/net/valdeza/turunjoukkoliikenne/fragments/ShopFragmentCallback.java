package net.valdeza.turunjoukkoliikenne.fragments;

class ShopFragmentCallback implements ShopListener {
    final ShopFragment shopFragment;

    ShopFragmentCallback(final ShopFragment shopFragment) {
        this.shopFragment = shopFragment;
    }

}
