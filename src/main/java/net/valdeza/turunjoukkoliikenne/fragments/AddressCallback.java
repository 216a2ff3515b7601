/*
 * Callback interface whose single method hands over a resolved Address.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.location.Address;

public interface AddressCallback {
    public void onAddressResolved(Address address);
}
