/*
 * Marker interface with no methods; ItemClickListener casts instances to ShopFragmentCallback.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

public interface PlaceholderListener {
}
