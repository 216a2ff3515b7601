/*
 * Shows a map with a text field for picking a bus stop from a supplied list of Address objects.
 * newInstance stores the camera bounds, an optional preselected address and the candidate list in
 * fields. onCreateView turns the list into dropdown suggestions by feature name, fills in the
 * preselected stop and requests the map asynchronously through BusStopMapReadyCallback. While
 * mapReady is true, onAddressesResolved and onResume reframe the camera, and updateBounds and
 * setRoute act on the map. Pause, resume, start and low-memory events are forwarded to the child
 * mapFragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class FolixBusStopSelectFragment extends Fragment implements AddressPairListener {

    /**
     * Candidate stops, in the same order as their feature names in the dropdown; when null, the
     * text field gets no adapter at all.
     */
    ArrayList<Address> addresses;
    GoogleMap map = null;
    /**
     * Gates camera moves from onAddressesResolved and onResume; onDetach clears it, so callbacks
     * that arrive after detaching leave the camera alone.
     */
    boolean mapReady = false;
    private SupportMapFragment mapFragment;
    Marker marker = null;
    AutoCompleteTextView locationInput;
    /**
     * A colour resource id, not a colour value; it is passed to MarkerHelper whenever a marker is
     * added.
     */
    int markerColor = R.color.green;
    AppCompatButton selectButton;
    /**
     * selectedAddress is the current pick; initialAddress comes from newInstance and seeds both
     * selectedAddress and the text when the view is built.
     */
    Address selectedAddress, initialAddress;
    FolixMarkerTag callback;
    /**
     * Area the camera is fitted to and held inside once updateBounds runs with the map ready.
     */
    LatLngBounds bounds = null;
    /**
     * Last route given to setRoute; it is kept even when the map is not ready to draw it.
     */
    JSONObject routeJson = null;
    /**
     * Markers whose positions moveCamera frames; while the list is empty, moveCamera does nothing.
     */
    ArrayList<com.google.android.gms.maps.model.Marker> routePoints = new ArrayList<>();
    /**
     * Set on the first drawing, so later setRoute calls only replace routeJson and never draw a
     * second time.
     */
    boolean routeShown = false;

    public FolixBusStopSelectFragment() {
        // Required empty public constructor
    }

    /**
     * The three values go straight into fields rather than into an arguments Bundle, and each may
     * be null.
     */
    public static FolixBusStopSelectFragment newInstance(LatLngBounds b, Address a, ArrayList list) {
        FolixBusStopSelectFragment instance = new FolixBusStopSelectFragment();
        instance.bounds= b;
        instance.initialAddress = a;
        instance.addresses = list;
        return instance;
    }

    /**
     * Only the first address is used: it becomes selectedAddress and gets a new untitled marker
     * whose info window is opened. The camera is reframed with animation whenever the map is
     * ready, even when a is null.
     */
    @Override
    public void onAddressesResolved(Address a, Address b) {
        if(a != null) {
            selectedAddress = a;
            LatLng l = new LatLng(a.getLatitude(), a.getLongitude());
            MarkerOptions ops = new MarkerOptions();
            ops.position(l);
            ops.title(null);
            marker = MarkerHelper.addColoredMarker(getActivity(), markerColor, ops, map, ops);
            marker.showInfoWindow();
        }
        if(mapReady) moveCamera(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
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
        View view = inflater.inflate(R.layout.fragment_folix_bus_stop_select, container, false);
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        locationInput = view.findViewById(R.id.editLocation);

        // Suggestions are offered only when a candidate list was supplied; each name is taken from
        // getFeatureName in list order, so null names are added as they are.
        if(addresses != null) {
            FragmentActivity a = getActivity();
            // Offer the feature names of the addresses as suggestions

            ArrayList<String> addressNames = new ArrayList<>();
            if(addresses != null) {
                for(Address address : (ArrayList<Address>)addresses) {
                    String n = address.getFeatureName();
                    addressNames.add(n);
                }
            }
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(a, android.R.layout.
                            simple_dropdown_item_1line, addressNames);
            locationInput.setAdapter(adapter);
        }
        // The click, focus and item listeners below each receive this fragment as their owner.
        locationInput.setThreshold(0);
        locationInput.setOnClickListener(
                new CacheStore(this));
        locationInput.
                setOnFocusChangeListener(
                        new FocusDropDownListener(this));
        locationInput.
                setOnItemClickListener(
                        new ClearSelectionsListener(this));
        // A preselected stop becomes the selection before any user input, and its feature name is
        // shown in the field.
        if(initialAddress != null) {
            selectedAddress = initialAddress;
            locationInput.setText(initialAddress.getFeatureName());
        }
        selectButton = view.findViewById(R.id.btnSelect);
        // The select button always starts disabled here.
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(new BackClickListener(this));
        OnMapReadyCallback i = new BusStopMapReadyCallback(this);
        // The map arrives later in BusStopMapReadyCallback; until then, map is null and the
        // map-dependent methods skip their map work.
        mapFragment.getMapAsync(i);
        return view;
    }

    @Override
    public void onDetach() {
        mapReady = false;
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
        // mapFragment is set in onCreateView, which runs before the fragment can pause, start or
        // resume; onLowMemory checks for null because it is not tied to the view.
        mapFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
        // On returning to the screen, the camera is reframed without animation.
        if(mapReady) moveCamera(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFragment.onStart();;
    }

    /**
     * Synchronized with setRoute. b is stored even when null, and a null value stops here. The
     * camera is fitted only when the map is ready and no marker exists yet, so an existing
     * selection is not panned away; the padding is 10 px. Any exception from the map calls is
     * logged and dropped, so callers never see it.
     */
    public synchronized void updateBounds(LatLngBounds b) {
        bounds = b;
        if(bounds == null) return;
        try {
            if (mapReady && marker == null && map != null) {
                CameraUpdate fitBounds =
                            CameraUpdateFactory.newLatLngBounds(bounds, 10);
                // Restricting the camera target comes first, so the animated fit below stays
                // inside the same area.
                map.setLatLngBoundsForCameraTarget(bounds);
                map.animateCamera(fitBounds);
            }
        } catch(Exception e) {
            Log.e("FolixFromFragment","Error setting bounds", e);
        }
    }

    /**
     * Always stores r. It draws the route through PurchaseHelper.drawPolygon only when the map is
     * ready and nothing has been drawn yet. Exceptions are logged under the same message as
     * updateBounds.
     */
    public synchronized void setRoute(JSONObject r) {
        try {
            routeJson = r;
            if (map != null && mapReady) {
                if(routeShown) return;
                routeShown = true;
                PurchaseHelper.drawPolygon(r, map, getActivity());
            }
        } catch(Exception e) {
            Log.e("FolixFromFragment","Error setting bounds", e);
        }
    }

    public void setCallback(FolixMarkerTag tag) {
        this.callback = tag;
    }

    /**
     * Frames every route marker at once. b chooses between an animated move and an instant jump.
     * Without route markers, or without a map, the camera stays where it is.
     */
    public void moveCamera(boolean b) {
        if(!routePoints.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(Marker x : (ArrayList<Marker>)routePoints) {
                builder.include(x.getPosition());
            }
            LatLngBounds bounds = builder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // Padding is 30 % of the screen width: on a 1080 × 1920 px screen, (int)(1080 × 0.3) =
            // 324 px on each side inside a 1080 × 1920 box.
            double p = (double)width;
            p = p * 0.3d;
            CameraUpdate up = CameraUpdateFactory.newLatLngBounds(
                    bounds, width, height, (int) p);
            if (map != null) {
                if (b) map.animateCamera(up);
                else map.moveCamera(up);
            }
        }
    }
}
