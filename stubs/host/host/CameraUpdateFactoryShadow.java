package host;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's camera changes behind CameraUpdateFactory (made by Google Play services, which no machine
 * here has, so the library's factory is never initialised): a point, a point and zoom, or a bounds' centre.
 */
@Implements(CameraUpdateFactory.class)
public class CameraUpdateFactoryShadow {

    @Implementation
    protected static CameraUpdate newLatLng(LatLng target) {
        return CameraUpdateShadow.of(target, null);
    }

    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return CameraUpdateShadow.of(target, zoom);
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return CameraUpdateShadow.of(bounds.getCenter(), null);
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return CameraUpdateShadow.of(bounds.getCenter(), null);
    }
}
