package net.valdeza.turunjoukkoliikenne.fragments;

import android.location.Address;

public interface AddressCallback2 {
    void onAddressSelected(Address address);
}
