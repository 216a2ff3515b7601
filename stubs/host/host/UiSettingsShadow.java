package host;

import com.google.android.gms.maps.UiSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's map settings behind UiSettings (held by Google Play services, which no machine here has):
 * keeps what the app sets; the map's view (GoogleMapShadow) takes a drag only with scroll gestures enabled.
 */
@Implements(UiSettings.class)
public class UiSettingsShadow {
    boolean mapToolbar = true;
    boolean zoomGestures = true;
    boolean scrollGestures = true;
    boolean rotateGestures = true;

    @Implementation
    protected void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    @Implementation
    protected void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    @Implementation
    protected void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    @Implementation
    protected void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    @Implementation
    protected void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        scrollGestures = enabled;
        rotateGestures = enabled;
    }
}
