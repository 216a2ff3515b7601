package host;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the host's camera change behind CameraUpdate (made by Google Play services, which no machine here
 * has): the target and zoom that CameraUpdateFactoryShadow gives it and GoogleMapShadow applies.
 */
@Implements(CameraUpdate.class)
public class CameraUpdateShadow {
    LatLng target;
    Float zoom; // null: the zoom stays

    static CameraUpdate of(LatLng target, Float zoom) {
        CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
        CameraUpdateShadow shadow = Shadow.extract(update);
        shadow.target = target;
        shadow.zoom = zoom;
        return update;
    }
}
