package host;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the host's map marker behind Marker (held by Google Play services, which no machine here has): keeps
 * its position, title, snippet and tag; its info window is shown in the view of its map (GoogleMapShadow).
 */
@Implements(Marker.class)
public class MarkerShadow {
    @RealObject
    private Marker real;
    GoogleMapShadow map;
    LatLng position;
    String title;
    String snippet;
    private Object tag;

    @Implementation
    protected void setPosition(LatLng position) {
        this.position = position;
    }

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setTitle(String title) {
        this.title = title;
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected String getSnippet() {
        return snippet;
    }

    @Implementation
    protected void setTag(Object tag) {
        this.tag = tag;
    }

    @Implementation
    protected Object getTag() {
        return tag;
    }

    @Implementation
    protected void showInfoWindow() {
        map.showInfoWindow(real);
    }

    @Implementation
    protected void hideInfoWindow() {
        map.hideInfoWindow(real);
    }
}
