/*
 * Map marker helpers of the trip order screens.
 */
package common.ui.maps.markers;

import android.content.Context;
import android.support.v4.media.session.u;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MarkerHelper {

    private MarkerHelper() {
    }

    /** Marker options at the position. */
    public static MarkerOptions createMarkerOptions(LatLng position) {
        return new MarkerOptions().position(position);
    }

    /** Gives the options an icon in the colour resource and adds the marker to the map. */
    public static Marker addColoredMarker(Context context, int colorRes, MarkerOptions options, GoogleMap map, MarkerOptions markerOptions) {
        options.icon(u.H(context, colorRes));
        return map.addMarker(markerOptions);
    }
}
