/*
 * Shows the confirm step of the order: the from and to addresses as text and as markers on a
 * Google map, plus a list of pickup times. Addresses can be placed in fromAddress and toAddress
 * before the view exists, and onCreateView copies them into the text views; later
 * onAddressesResolved updates the text, moves or creates the markers and refits the camera.
 * Markers are created only once map is non-null, and camera fitting after an address or resume
 * runs only when mapReady is true; neither field is assigned in this class. Pickup time strings
 * pass through updatePickupTimes into timeList, which feeds the list adapter.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import common.ui.maps.markers.MarkerHelper;
import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.adapters.PickUpTimeAdapter;
import app.util.ServerTime;
import net.payiq.otksamara.R;

public class OrderConfirmFragment extends Fragment implements AddressPairListener {
    WizardCallback listener;
    /**
     * Never assigned in this class; marker creation and camera moves below are skipped while it is
     * null.
     */
    GoogleMap map = null;
    boolean mapReady = false;
    private SupportMapFragment mapFragment;
    Address fromAddress;
    Address toAddress;
    private TextView fromText;
    private TextView toText;
    private AppCompatButton selectFromButton;
    private AppCompatButton selectToButton;
    /**
     * Colour resource for the to marker, handed to MarkerHelper.addColoredMarker.
     */
    private int markerColor = R.color.blue;
    PickUpTimeAdapter timeAdapter;
    private ListView pickupTimeList = null;
    private Marker fromMarker = null;
    private Marker toMarker = null;
    /**
     * Raw list of boxed long values filled by updatePickupTimes and handed to the adapter in
     * onCreateView.
     */
    List timeList = new ArrayList();

    public OrderConfirmFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_folix_order_confirm, container, false);
        fromText = (TextView) view.findViewById(R.id.fromPlace);
        toText = (TextView) view.findViewById(R.id.toPlace);
        Address aFrom = fromAddress;
        Address aTo = toAddress;
        // Text is set only when an address exists and its first line is non-empty; otherwise the
        // layout's own text stays.
        if(aFrom != null) {
            if (aFrom.getAddressLine(0).length() > 0)
                fromText.setText(fromAddress.getAddressLine(0));
        }
        if(aTo != null) {
            if (aTo.getAddressLine(0).length() > 0)
                toText.setText(toAddress.getAddressLine(0));
        }
        pickupTimeList = (ListView) view.findViewById(R.id.pickup_time_list);
        // The map is a child fragment looked up by id; if it is absent, getMapAsync is skipped and
        // the lifecycle forwards below do nothing.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        selectFromButton = (AppCompatButton) view.findViewById(R.id.btnSelectFrom);
        selectFromButton.setOnClickListener(new FolixClearClickListener(this));
        selectToButton = (AppCompatButton) view.findViewById(R.id.btnSelectTo);
        selectToButton.setOnClickListener(new FolixResetClickListener(this));

        // timeList goes to the adapter here; updatePickupTimes refills that same list object and
        // notifies the adapter, which stays null until this line runs.
        timeAdapter = new PickUpTimeAdapter(getActivity(), timeList, new FolixListItemSelectListener(this));
        pickupTimeList.setAdapter(timeAdapter);

        if (mapFragment != null) {
            // The map arrives asynchronously through OrderConfirmMapReadyCallback, so
            // onAddressesResolved can run while map is still null and then creates no markers.
            mapFragment.getMapAsync(new OrderConfirmMapReadyCallback(this));
        }
        return view;
    }//onCreateView

    @Override
    public void onAddressesResolved(Address aFrom, Address aTo) {
        MarkerOptions options;
        LatLng latLng;
        // A null argument leaves that side untouched, so a caller can update one address at a
        // time.
        if (aFrom != null) {
            fromAddress = aFrom;
            fromText.setText(fromAddress.getAddressLine(0));
            latLng = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
            // An existing marker is moved and retitled rather than replaced, so repeated calls
            // keep one marker per side.
            if (fromMarker != null) {
                fromMarker.setPosition(latLng);
                fromMarker.setTitle(fromAddress.getAddressLine(0));
            } else {
                if (map != null) {
                    options = MarkerHelper.createMarkerOptions(latLng);
                    options.title(fromAddress.getAddressLine(0));
                    options.icon(android.support.v4.media.session.u.H(getActivity(), R.color.green));
                    fromMarker = map.addMarker(options);
                    fromMarker.showInfoWindow();
                }//if
            }//ifelse
        }//if
        if (aTo != null) {
            toAddress = aTo;
            toText.setText(toAddress.getAddressLine(0));
            latLng = new LatLng(toAddress.getLatitude(), toAddress.getLongitude());
            if (toMarker != null) {
                toMarker.setPosition(latLng);
                toMarker.setTitle(toAddress.getAddressLine(0));
            } else {
                if (map != null) {
                    options = MarkerHelper.createMarkerOptions(latLng);
                    options.title(toAddress.getAddressLine(0));
                    toMarker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
                    toMarker.showInfoWindow();
                }//if
            }//ifelse
        }//if

        // With no destination yet, a to marker is placed on the from position with the from title;
        // a later real to address then moves this marker instead of adding another. For example, a
        // from address at (60.45, 22.26) puts both markers on that point.
        if (toAddress == null && toMarker == null && fromAddress != null) {
            //set to-marker based on from-marker
            LatLng temp = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
            if (map != null) {
                options = MarkerHelper.createMarkerOptions(temp);
                options.title(fromAddress.getAddressLine(0));
                toMarker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
                toMarker.showInfoWindow();
            }//if
        }//if
        // Refits the camera without animation.
        if(mapReady) fitMapBounds(false);
    }//onAddressResolved

    /**
     * Clears first, so each call replaces the whole list; every entry must be a String or the cast
     * throws ClassCastException, and each is turned into a long by ServerTime.parseTime.
     */
    public void updatePickupTimes(List pickupTimes) {
        timeList.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getDefault());
        long parsedMillis;
        for(int i = 0; i < pickupTimes.size(); i++) {
            String timeString = (String)pickupTimes.get(i);
            parsedMillis = ServerTime.getInstance().parseTime(timeString);
            timeList.add(parsedMillis);
        }//for
        // the fragment is handed its times before its view exists; onCreateView then lists them
        if (timeAdapter != null)
            timeAdapter.notifyDataSetChanged();
    }//updatePickupTimes

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lifecycle calls are forwarded to the map child fragment when it exists.
        if (mapFragment != null)
            mapFragment.onLowMemory();
    }//onLowMemory

    @Override
    public void onPause() {
        super.onPause();
        if (mapFragment != null)
            mapFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null) {
            mapFragment.onResume();
            // After resume the camera is refitted without animation, but only if the map is ready.
            if(mapReady) fitMapBounds(false);
        }//if
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapFragment != null) mapFragment.onStart();
    }

    public void setListener(WizardCallback listener) {
        this.listener = listener;
    }

    /**
     * Frames whichever markers exist, and returns with the camera unchanged when neither does. The
     * marker bounds are widened by about 0.005 degrees to the south, west and east and 0.008 to
     * the north: markers at (60.45, 22.26) and (60.46, 22.28) give roughly (60.445, 22.255) to
     * (60.468, 22.285), and a single point at (60.45, 22.26) gives (60.445, 22.255) to (60.458,
     * 22.265).
     */
    public void fitMapBounds(boolean animated) {
        if( fromMarker == null && toMarker == null) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(fromMarker != null) builder.include(fromMarker.getPosition());
        if(toMarker != null) builder.include(toMarker.getPosition());
        LatLngBounds bounds1 = builder.build();

        LatLng southWestLow = new LatLng(bounds1.southwest.latitude-0.005f, bounds1.southwest.longitude-0.005f);
        LatLng northEastLow = new LatLng(bounds1.northeast.latitude+0.008f, bounds1.northeast.longitude+0.005f);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(northEastLow);
        boundsBuilder.include(southWestLow);
        LatLngBounds bounds = boundsBuilder.build();
        // Padding is 40% of half the shorter screen side: on a 1080 x 1920 display, 1080 / 2 = 540
        // and 540 * 0.4 = 216 pixels, truncated to int.
        int screenArea = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 2;
        CameraUpdate update;
        update = CameraUpdateFactory.newLatLngBounds(bounds, (int)(screenArea * 0.4));
        // The update is built even when map is null but only applied when a map exists; animated
        // picks animateCamera over the instant moveCamera.
        if(map != null) {
            if(animated) map.animateCamera(update);
            else map.moveCamera(update);
        }
    }//fitMapBounds
}
