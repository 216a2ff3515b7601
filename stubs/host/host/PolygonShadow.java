package host;

import com.google.android.gms.maps.model.Polygon;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's map polygon behind Polygon (held by Google Play services, which no machine here has): the
 * object GoogleMapShadow.addPolygon returns, made without the Play services object it would wrap; the app does not
 * use it afterwards.
 */
@Implements(Polygon.class)
public class PolygonShadow {
}
