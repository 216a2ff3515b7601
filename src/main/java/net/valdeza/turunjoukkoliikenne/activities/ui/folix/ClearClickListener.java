package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;

class ClearClickListener implements com.google.android.gms.maps.g_2 {
    final BusStopMapReadyCallback callback;

    ClearClickListener(BusStopMapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(com.google.android.gms.maps.model.e_2 marker) {
        Address address = (Address) marker.c();

        if (address != null) {
            this.callback.fragment.selectedAddress = address;
            this.callback.fragment.selectButton.setEnabled(true);
            this.callback.fragment.locationInput.setText(address.getFeatureName());
        }
    }
}
