package net.valdeza.turunjoukkoliikenne.fragments;

import android.os.Handler;

import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.f_2;
import com.google.android.gms.maps.model.LatLng;

class LocationUpdater implements e_2, f_2, com.google.android.gms.maps.d_2 {
    final TravelOrderFromFragment owner;
    boolean active;
    public Handler handler;
    double latitude, longitude;
    Runnable updateTask;

    LocationUpdater(TravelOrderFromFragment owner, SubmitClickListener submitListener) {
        this.owner = owner;
        active = false;
        handler = new Handler();
        latitude = longitude = 0.0;
        updateTask = new ReverseGeocodeTask(this);

    }

    public synchronized void scheduleUpdate() {
        if (handler != null) {
            handler.removeCallbacks(updateTask);
            handler = new Handler();
            handler.postDelayed(updateTask, 300);
        }
    }

    @Override
    public void j(int i) {
        // movement started by a user gesture
        if (i == 1) {
            active = true;

        } else {
            active = false;
        }
    }

    @Override
    public void n() {

    }

    @Override
    public void p() {
        if (active) {
            double lat = owner.googleMap.d().b.b;
            double lon = owner.googleMap.d().b.c;
            latitude = lat;
            longitude = lon;
            if (owner.marker != null) {
                owner.marker.f(new LatLng(latitude, longitude));
            }
            scheduleUpdate();
        }
    }
}
