/*
 * Runs the destination step of the order: it shows the chosen origin, lets the user search for a
 * destination through a place autocomplete box, and marks both points on a map. Both buttons start
 * disabled. fromButton is enabled once onAddressesResolved receives an origin, and toButton once
 * showAddress sets a destination. The area bounds and the route outline may arrive before the map
 * is ready. setBounds and drawRoute, both synchronized, store them and apply them to the map only
 * once mapReady is set. moveCamera chooses the camera view from which markers exist.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.fragments.CustomSupportPlaceAutocompleteFragment;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

import common.ui.maps.markers.MarkerHelper;

public class FolixOrderToFragment extends Fragment implements AddressPairListener {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Address fromAddress;
    Address toAddress;
    private AppCompatButton fromButton;
    private TextView fromText;
    /**
     * The autocomplete box is a child fragment. Its selection handler, PlaceSelectionHandler, gets
     * this fragment.
     */
    CustomSupportPlaceAutocompleteFragment placeAutocomplete;
    private AppCompatButton toButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folix_order_to, container, false);
        fromText = (TextView) v.findViewById(R.id.fromPlace);
        if(fromAddress != null && fromAddress.getAddressLine(0).length() > 0) {
            fromText.setText(fromAddress.getAddressLine(0));
        }
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        placeAutocomplete = (CustomSupportPlaceAutocompleteFragment) getChildFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // Bounds passed to newInstance before the view existed are applied to the search box here.
        if(bounds != null) {
            placeAutocomplete.setBounds(bounds);
        }
        fromButton = (AppCompatButton) v.findViewById(R.id.btnSelectFrom);
        fromButton.setEnabled(false);
        DestinationBusStopClickListener fromClickListener = new DestinationBusStopClickListener(this);
        fromButton.setOnClickListener(fromClickListener);
        toButton = (AppCompatButton) v.findViewById(R.id.btnSelectTo);
        toButton.setEnabled(false);
        DateTimeClickListener toClickListener = new DateTimeClickListener(this);
        toButton.setOnClickListener(toClickListener);
        PlaceSelectionHandler selectHandler = new PlaceSelectionHandler(this);
        placeAutocomplete.setSelectionListener(selectHandler);
        mapFragment.getMapAsync(new RouteMapReadyCallback(this));
        // If a pending address text and a toAddress are both present when the view is built, the
        // destination is shown again: toAddress is rebuilt from the text, with an empty
        // description and the old coordinates. If map is still null at that point, no marker is
        // made.
        if(pendingAddress != null && pendingAddress.length() > 0 && toAddress != null) {
            showAddress(pendingAddress, "", toAddress.getLatitude(), toAddress.getLongitude());
            placeAutocomplete.setLocationText(pendingAddress);
        }
        return v;
    }

    @Override
    public void onDetach() {
        // Clearing mapReady makes later calls to onAddressesResolved, setBounds and drawRoute
        // leave the map alone.
        mapReady = false;
        super.onDetach();
    }

    FolixResultCallback selectListener;

    public static FolixOrderToFragment newInstance(LatLngBounds bounds0, Address fromAddress0) {
        FolixOrderToFragment frag = new FolixOrderToFragment();
        frag.bounds = bounds0;
        frag.fromAddress = fromAddress0;
        return frag;
    }

    @Override
    public void onAddressesResolved(Address from, Address to) {
        // Unlike the date-time step, only fromButton is enabled here, and only when an origin
        // arrives. A null argument leaves the stored address and its marker unchanged.
        if(from != null) {
            fromAddress = from;
            if(fromButton != null) {
                fromButton.setEnabled(true);
            }
            if(fromText != null) {
                fromText.setText(fromAddress.getAddressLine(0));
            }
            if(map != null && mapReady) {
                LatLng center = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
                if(fromMarker != null) {
                    fromMarker.setPosition(center);
                    fromMarker.setTitle(fromAddress.getAddressLine(0));
                }
                else {
                    MarkerOptions options = MarkerHelper.createMarkerOptions(center);
                    options = options.title(fromAddress.getAddressLine(0));
                    options = options.icon(android.support.v4.media.session.u.H(getActivity(), R.color.green));
                    fromMarker = map.addMarker(options);
                }
                fromMarker.showInfoWindow();
            }
        }
        if(to != null) {
            toAddress = to;
            if(map != null && mapReady) {
                LatLng center = new LatLng(toAddress.getLatitude(), toAddress.getLongitude());
                if(toMarker != null) {
                    toMarker.setPosition(center);
                    toMarker.setTitle(toAddress.getAddressLine(0));
                }
                else {
                    MarkerOptions options = MarkerHelper.createMarkerOptions(center);
                    options = options.title(toAddress.getAddressLine(0));
                    toMarker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
                }
                toMarker.showInfoWindow();
            }
        }
        if(map != null && mapReady) {
            // With no destination yet, a destination-coloured marker goes at the origin. Once a
            // destination arrives, the to != null branch above moves that same marker to it.
            if(toAddress == null && toMarker == null && fromAddress != null) {
                LatLng center = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
                MarkerOptions options = MarkerHelper.createMarkerOptions(center);
                options = options.title(fromAddress.getAddressLine(0));
                toMarker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
                toMarker.showInfoWindow();
            }
            // The camera moves without animation and without fitting the origin.
            moveCamera(false,false);
        }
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
        if(mapReady) {
            moveCamera(false,false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFragment.onStart();
    }

    boolean mapReady;
    GoogleMap map;
    private Marker fromMarker;
    Marker toMarker;
    String pendingAddress;
    private int markerColor = R.color.blue;
    private SupportMapFragment mapFragment;
    LatLngBounds bounds;
    FolixDataCallback chooseListener;

    /**
     * The bounds are always stored. They are applied to the search box and the camera only when
     * the map is ready. The camera is limited to them only while there is no destination marker,
     * and setLatLngBoundsForCameraTarget then keeps the camera target inside them. Any exception
     * here is logged and not thrown.
     */
    public synchronized void setBounds(LatLngBounds bounds0) {
        this.bounds = bounds0;
        if(bounds != null && mapReady) {
            try {
                placeAutocomplete.setBounds(bounds);
                if(toMarker == null && map != null) {
                    // The map is framed around the whole area with 10 pixels of padding.
                    CameraUpdate boundsCam = CameraUpdateFactory.newLatLngBounds(bounds, 10);
                    map.animateCamera(boundsCam);
                    map.setLatLngBoundsForCameraTarget(bounds);
                }
            }
            catch(Exception ex) {
                Log.e("FolixToFragment", "Error setting bounds", ex);
            }
        }
    }

    /**
     * The zoom level used when the camera centres on a single point.
     */
    float zoom = 12.0f;

    public void setSelectListener(FolixResultCallback selectListener0) {
        this.selectListener = selectListener0;
    }

    JSONObject routeJson;
    /**
     * Once routeDrawn is true, further drawRoute calls only replace routeJson, and nothing new is
     * drawn.
     */
    boolean routeDrawn;

    public synchronized void drawRoute(JSONObject route) {
        try {
            this.routeJson = route;
            // A route that arrives before the map is ready is stored in routeJson, but it is not
            // drawn by this method.
            if(map != null && mapReady && !this.routeDrawn) {
                this.routeDrawn = true;
                PurchaseHelper.drawPolygon(route, map, getActivity());
            }
        }
        catch(Exception ex) {
            Log.e("FolixToFragment", "Error setting bounds", ex);
        }
    }

    public void setChooseListener(FolixDataCallback chooseListener0) {
        this.chooseListener = chooseListener0;
    }

    /**
     * When a destination marker exists, the bounds hold only that point, so the camera centres on
     * the destination at zoom 12 whatever fromOnTop says. With only an origin marker and fromOnTop
     * true, the camera fits the bounds with an offset of 10% of the screen width, for example 108
     * pixels on a 1080-pixel-wide screen. With only an origin and fromOnTop false, it centres on
     * the origin at zoom 12.
     */
    public void moveCamera(boolean animate, boolean fromOnTop) {
        if(toMarker != null || fromMarker != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean useFrom = false;
            if(fromMarker != null && toMarker == null) {
                builder = builder.include(fromMarker.getPosition());
                useFrom = fromOnTop;
            }
            if(toMarker != null) {
                builder = builder.include(toMarker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int offset = ((int)(((double)width) * 0.1));
            CameraUpdate singleCamera = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), this.zoom);
            if(useFrom) {
                // This overload takes the screen width and height explicitly, so it does not need
                // the map view to be laid out yet.
                singleCamera = CameraUpdateFactory.newLatLngBounds(bounds, width, height, offset);
            }
            if(map != null) {
                if(animate) {
                    map.animateCamera(singleCamera);
                }
                else {
                    map.moveCamera(singleCamera);
                }
            }
        }
        // Without any marker, show the whole area bounds
        else if(mapReady && map != null && bounds != null) {
            CameraUpdate boundsCamera = CameraUpdateFactory.newLatLngBounds(bounds, 10);
            map.animateCamera(boundsCamera);
        }
    }

    public void showAddress(String locationName, String descName, double latitude, double longitude) {
        // descName is passed as both of the helper's two description arguments. toButton is used
        // without a null check, so this must run after onCreateView.
        toAddress = PurchaseHelper.createAddress(locationName, descName, descName, latitude, longitude);
        toButton.setEnabled(true);
        if(toMarker == null && map != null) {
            MarkerOptions options = new MarkerOptions();
            options = options.position(new LatLng(latitude, longitude));
            // A new marker is first titled with pendingAddress. The block below then moves it to
            // the given point and retitles it with locationName right away.
            options = options.title(pendingAddress);
            toMarker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
        }
        if(toMarker != null) {
            toMarker.setPosition(new LatLng(latitude, longitude));
            toMarker.setTitle(locationName);
            toMarker.showInfoWindow();
        }
        // The camera animates to the destination, and the origin is not fitted into the view.
        moveCamera(true,false);
    }

    MapCameraTracker mapListener = new MapCameraTracker(this, null);

}
