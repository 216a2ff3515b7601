/*
 * Lets the user choose a pickup point, either by searching in the place autocomplete child or by
 * dragging the map under the marker. newInstance stores the bounds and the starting location.
 * onCreateView wires the search field and select button and then requests the map.
 * FolixOrderMapReadyCallback finishes the setup and replays any bounds or route that arrived
 * earlier. Both input paths end in setSelectedPlace, which records address and userLocation,
 * enables the select button, and moves or creates the single marker.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import common.ui.maps.markers.MarkerHelper;

import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.fragments.CustomSupportPlaceAutocompleteFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class FolixOrderFromFragment extends Fragment
        implements AddressPairListener {

    AppCompatButton selectButton;
    Address address;
    GoogleMap map = null;
    boolean mapReady = false;
    private SupportMapFragment mapFragment;
    Marker marker = null;
    /**
     * Title for the marker and text for the search field. FolixPlaceSelectionListener and
     * FolixReverseGeocodeTask write it, and onCreateView reuses it when the view is rebuilt.
     */
    String markerTitle = null;
    int markerColor = R.color.green;
    FolixSelectionListener listener;
    CustomSupportPlaceAutocompleteFragment placeFragment;
    /**
     * Starting position. The map-ready callback places a marker here only if the provider name is
     * non-empty; setSelectedPlace replaces it with one whose provider is "USER".
     */
    Location userLocation;
    /**
     * Bounds and location go straight into fields rather than into an arguments Bundle, and either
     * may be null.
     */
    public static FolixOrderFromFragment newInstance(LatLngBounds b, Location location) {
        FolixOrderFromFragment instance = new FolixOrderFromFragment();
        instance.bounds = b;
        instance.userLocation = location;
        return instance;
    }

    LatLngBounds bounds = null;
    JSONObject routeJson = null;
    boolean routeShown = false;
    /**
     * Built together with the fragment and attached to the map only in FolixOrderMapReadyCallback;
     * the second argument is null here.
     */
    FolixMapCameraTracker cameraTracker =
            new FolixMapCameraTracker(this, null);

    @Override
    public void onAddressesResolved(Address a, Address b) {
        if (a != null) {
            address = a;
            if (map != null && mapReady) {
                if (marker != null) marker.remove();
                LatLng point = new LatLng(a.getLatitude(), a.getLongitude());
                MarkerOptions options = MarkerHelper.createMarkerOptions(point);
                options.title(markerTitle);
                marker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
                marker.showInfoWindow();
            }
        }
        if (mapReady) moveCamera(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Results are also forwarded to the autocomplete child, which receives them through this
        // fragment.
        placeFragment.onActivityResult(i, i1, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_folix_order_from, container, false);
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        placeFragment = (CustomSupportPlaceAutocompleteFragment)
                getChildFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // Bounds from newInstance limit the search at once; later values reach the search through
        // setBounds.
        if (bounds != null) placeFragment.setBounds(bounds);
        selectButton = view.findViewById(R.id.btnSelect);
        selectButton.setEnabled(false);
        // The select button stays disabled until setSelectedPlace enables it.
        selectButton.setOnClickListener(new BusStopClickListener(this));
        placeFragment.setSelectionListener(new FolixPlaceSelectionListener(this));
        OnMapReadyCallback i = new FolixOrderMapReadyCallback(this);
        mapFragment.getMapAsync(i);
        // markerTitle and userLocation are fields, so they outlive a rebuilt view; a previous
        // selection is then restored in both the marker state and the search text.
        if (markerTitle != null && markerTitle.length() > 0 && userLocation != null) {
            setSelectedPlace(markerTitle, "", userLocation.getLatitude(), userLocation.getLongitude());
            placeFragment.setLocationText(markerTitle);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapFragment != null)
            mapFragment.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
        if (mapReady) moveCamera(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFragment.onStart();
    }

    ;

    /**
     * Synchronized with setRoute. Before the map is ready, b is only stored and
     * FolixOrderMapReadyCallback replays it. After that, the search is restricted to b and, while
     * no marker exists, the camera is held inside b and fitted to it with 10 px padding.
     * Exceptions are logged and dropped.
     */
    public synchronized void setBounds(LatLngBounds b) {
        bounds = b;
        if (bounds == null) return;
        try {
            if (mapReady) {
                placeFragment.setBounds(bounds);
                if (marker == null && map != null) {
                    CameraUpdate fitBounds =
                            CameraUpdateFactory.newLatLngBounds(bounds, 10);
                    map.setLatLngBoundsForCameraTarget(bounds);
                    map.animateCamera(fitBounds);
                }
            }
        } catch (Exception e) {
            Log.e("FolixFromFragment", "Error setting bounds", e);
        }
    }

    /**
     * Always stores r. It draws only once the map is ready and only the first time; an earlier
     * call is replayed by FolixOrderMapReadyCallback.
     */
    public synchronized void setRoute(JSONObject r) {
        try {
            routeJson = r;
            if (map != null && mapReady) {
                if (routeShown) return;
                routeShown = true;
                PurchaseHelper.drawPolygon(r, map, getActivity());
            }
        } catch (Exception e) {
            Log.e("FolixFromFragment", "Error setting bounds", e);
        }
    }

    public void setSelectionListener(FolixSelectionListener l) {
        this.listener = l;
    }

    /**
     * The view must already exist, because selectButton is used unguarded. sourceAddress becomes
     * the marker title; placename is passed to PurchaseHelper.createAddress in two places.
     */
    public void setSelectedPlace
            (String sourceAddress, String placename, double lat, double lng) {
        address = PurchaseHelper.createAddress(sourceAddress, placename, placename, lat, lng);
        selectButton.setEnabled(true);
        // The non-empty provider name lets a later map-ready callback place the marker at this
        // position.
        userLocation = new Location("USER");
        userLocation.setLatitude(lat);
        userLocation.setLongitude(lng);
        // A new marker is added with markerTitle first; the block below then replaces that title
        // with sourceAddress.
        if (marker == null && map != null) {
            LatLng point = new LatLng(lat, lng);
            MarkerOptions options = new MarkerOptions();
            options.position(point);
            options.title(markerTitle);
            marker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
        }
        if (marker != null) {
            marker.setPosition(new LatLng(lat, lng));
            marker.setTitle(sourceAddress);
            marker.showInfoWindow();
        }
        moveCamera(true);
    }

    /**
     * The bounds of a single point have that point as their centre, so this only recentres on the
     * marker and keeps the zoom. For example, a marker at 60.45, 22.27 makes that the camera
     * target. Without a marker or a map, nothing moves.
     */
    public void moveCamera(boolean animate) {
        if (marker != null) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            b.include(marker.getPosition());
            LatLngBounds bounds = b.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            final CameraUpdate up =
                    CameraUpdateFactory.newLatLng(bounds.getCenter());
            if (map != null) {
                if (animate) map.animateCamera(up);
                else map.moveCamera(up);
            }
        }
    }
}
