/*
 * One-method callback that hands a selected android.location.Address to whoever implements it.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.location.Address;

public interface AddressSelectedCallback {
    void onAddressSelected(Address address);
}
