/*
 * Callback that receives a start Address and an end Address together in one call.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.location.Address;

public interface AddressPairListener {
    void onAddressesResolved(Address start, Address end);
}
