package host;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's marker icons behind BitmapDescriptorFactory (made by Google Play services, which no machine
 * here has, so the library's factory is never initialised): the default marker icon in a hue, holding the hue.
 */
@Implements(BitmapDescriptorFactory.class)
public class BitmapDescriptorFactoryShadow {

    @Implementation
    protected static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(ObjectWrapper.wrap(hue));
    }
}
