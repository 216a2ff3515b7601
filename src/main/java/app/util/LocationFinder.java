package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Keeps the last known device location; it is sent with each request and filled into web page URLs.
 */
public class LocationFinder implements LocationListener {
    private static LocationFinder instance;

    private Context context;
    private LocationManager manager;
    private Location location;

    public static synchronized LocationFinder getInstance() {
        if (instance == null) {
            instance = new LocationFinder();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        resume();
    }

    private boolean hasPermission() {
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void resume() {
        if (manager == null || !hasPermission()) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                manager.requestLocationUpdates(provider, 60000L, 50f, this, Looper.getMainLooper());
            }
        } catch (Exception e) {
            Log.e("LocationFinder", "cannot request location updates", e);
        }
    }

    public synchronized void pause() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    /**
     * @return LATITUDE, LONGITUDE, PROVIDER, TIMESTAMP and ACCURACY of the last location, or an empty map
     */
    public synchronized HashMap<String, String> getLocationData() {
        HashMap<String, String> data = new HashMap<>();
        if (location != null) {
            data.put("LATITUDE", String.valueOf(location.getLatitude()));
            data.put("LONGITUDE", String.valueOf(location.getLongitude()));
            data.put("PROVIDER", location.getProvider() != null ? location.getProvider() : "");
            data.put("TIMESTAMP", ServerTime.getInstance().formatTime(location.getTime()));
            data.put("ACCURACY", location.hasAccuracy() ? String.valueOf(location.getAccuracy()) : "");
        }
        return data;
    }

    @Override
    public synchronized void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
