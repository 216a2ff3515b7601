package host;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's reverse geocoding behind Geocoder (a device's location service asks its provider): the
 * places of the Places stand-in's list (system property places.data, default stubs/places-data.json) nearest the
 * point, each as an address whose street is the place's name.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException, JSONException {
        JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get(
                System.getProperty("places.data", "stubs/places-data.json"))), StandardCharsets.UTF_8));
        List<Address> found = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(place.getString("name"));
            address.setThoroughfare(place.getString("name"));
            address.setAddressLine(0, place.getString("address"));
            address.setCountryCode(place.optString("country"));
            address.setLatitude(place.getDouble("latitude"));
            address.setLongitude(place.getDouble("longitude"));
            found.add(address);
        }
        double scale = Math.cos(Math.toRadians(latitude)); // a degree of longitude is this much of one of latitude
        found.sort(Comparator.comparingDouble(a -> Math.pow(a.getLatitude() - latitude, 2)
                + Math.pow((a.getLongitude() - longitude) * scale, 2)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }
}
