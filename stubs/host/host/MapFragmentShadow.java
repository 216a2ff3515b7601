package host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the host's map renderer behind SupportMapFragment (the library draws its map inside Google Play
 * services, which no machine here has): the fragment's view is a plain frame, and getMapAsync hands the fragment's
 * one map (GoogleMapShadow) to the callback on the main looper. The lifecycle calls stay the library's own.
 */
@Implements(SupportMapFragment.class)
public class MapFragmentShadow {
    private GoogleMap map;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        GoogleMapShadow.attach(map(), view);
        return view;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
    }

    private GoogleMap map() {
        if (map == null)
            map = Shadow.newInstanceOf(GoogleMap.class);
        return map;
    }
}
