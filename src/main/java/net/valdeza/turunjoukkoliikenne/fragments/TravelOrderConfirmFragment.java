/*
 * Shows the confirmation step of a trip order: start and destination address lines, a list of
 * pickup times and a map with a marker for each address. Resolved addresses come in through
 * onAddressesResolved, which updates the text views, creates or moves the markers, and then fits
 * the camera if fitBoundsPending is set; onResume does the same fit. setPickupTimes parses server
 * time strings into the list the adapter already wraps. onCreateView must run before
 * onAddressesResolved and setPickupTimes, because they use the text views and adapter it creates.
 * Markers and camera moves also wait for map to be set, which no method here does.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import common.ui.maps.markers.MarkerHelper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.adapters.PickUpTimeAdapter;

import net.payiq.otksamara.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TravelOrderConfirmFragment extends Fragment implements AddressPairListener {

    private AppCompatButton fromButton;
    private AppCompatButton toButton;

    /**
     * Package-private and null at first; while it is null, no marker is created and zoomToMarkers
     * leaves the camera alone.
     */
    GoogleMap map = null;
    private SupportMapFragment mapFragment;

    private int blueColor =  R.color.blue;

    private ListView pickupTimeList = null;
    PickUpTimeAdapter pickupTimeAdapter = null;

    private Marker fromMarker = null;
    private Marker toMarker = null;

    /**
     * Latest resolved addresses; onCreateView shows them when the view is built after they were
     * set.
     */
    Address fromAddress;
    Address toAddress;
    /**
     * When true, each address update and each resume refits the camera around the markers; nothing
     * in this class sets it.
     */
    boolean fitBoundsPending = false;

    private TextView fromPlaceView;
    private TextView toPlaceView;

    /**
     * The same list object is handed to the adapter in onCreateView, so setPickupTimes refills it
     * in place rather than replacing it.
     */
    List pickupTimes = new ArrayList();

    OrderListener orderListener;
    PickerListener pickerListener;

    public TravelOrderConfirmFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAddressesResolved(Address from, Address to)
    {
        Marker marker = null;
        if (from != null)
        {
            this.fromAddress = from;
            this.fromPlaceView.setText(from.getAddressLine(0));
            LatLng fromPosition = new LatLng(this.fromAddress.getLatitude(), this.fromAddress.getLongitude());
            // An existing marker is moved and retitled rather than replaced, so repeated updates
            // never stack duplicate markers.
            if (this.fromMarker != null)
            {
                this.fromMarker.setPosition(fromPosition);
                this.fromMarker.setTitle(this.fromAddress.getAddressLine(0));
            }
            else
            {
                if(this.map != null)
                {
                    MarkerOptions markerOptions = MarkerHelper.createMarkerOptions(fromPosition);
                    markerOptions.title(fromAddress.getAddressLine(0));
                    // The start marker is drawn in green, while the destination markers use
                    // blueColor.
                    markerOptions.icon(u.H(getActivity(), R.color.green));
                    this.fromMarker = this.map.addMarker(markerOptions);
                }
                // The info window opens only for a newly created marker; with no map, no marker
                // exists and nothing is shown.
                if (this.fromMarker != null)
                    this.fromMarker.showInfoWindow();
            }
        }

        if (to != null)
        {
            this.toAddress = to;
            this.toPlaceView.setText(to.getAddressLine(0));
            LatLng toPosition = new LatLng(this.toAddress.getLatitude(), this.toAddress.getLongitude());
            if (this.toMarker != null)
            {
                this.toMarker.setPosition(toPosition);
                this.toMarker.setTitle(this.toAddress.getAddressLine(0));
            }
            else
            {
                if(this.map != null)
                {
                    MarkerOptions markerOptions = MarkerHelper.createMarkerOptions(toPosition);
                    markerOptions.title(this.toAddress.getAddressLine(0));
                    this.toMarker = MarkerHelper.addColoredMarker(getActivity(), blueColor, markerOptions, this.map, markerOptions);
                }
                marker = this.toMarker;
                if (marker != null)
                    marker.showInfoWindow();
            }
        }

        // Without a destination, place the destination marker on the start address
        if ((this.toAddress == null) && (this.toMarker == null) && (this.fromAddress != null))
        {
            LatLng position = new LatLng(this.fromAddress.getLatitude(), this.fromAddress.getLongitude());
            // With no map, nothing is placed and the block runs again on the next call, since
            // toMarker is still null. Once placed, toMarker is set, so a later destination moves
            // this marker instead of adding a second one.
            if (this.map != null)
            {
                MarkerOptions markerOptions = MarkerHelper.createMarkerOptions(position);
                markerOptions.title(this.fromAddress.getAddressLine(0));
                this.toMarker = MarkerHelper.addColoredMarker(getActivity(), blueColor, markerOptions, this.map, markerOptions);
                marker = this.toMarker;
                marker.showInfoWindow();
            }
        }

        // Refits after the markers above are in place, so the new positions are included.
        if (this.fitBoundsPending)
            zoomToMarkers(false);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_travel_order_confirm, container, false);
        this.fromPlaceView = ((TextView)view.findViewById(R.id.fromPlace));
        this.toPlaceView = ((TextView)view.findViewById(R.id.toPlace));
        Address address = this.fromAddress;
        // Only a non-empty first address line replaces the layout's text.
        if ((address != null) && (address.getAddressLine(0).length() > 0))
            this.fromPlaceView.setText(this.fromAddress.getAddressLine(0));
        address = this.toAddress;
        if ((address != null) && (address.getAddressLine(0).length() > 0))
            this.toPlaceView.setText(this.toAddress.getAddressLine(0));
        this.pickupTimeList = ((ListView)view.findViewById(R.id.pickup_time_list));
        this.mapFragment = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map));
        this.fromButton = ((AppCompatButton)view.findViewById(R.id.btnSelectFrom));
        this.fromButton.setOnClickListener(new ClearClickListener(this));
        this.toButton = ((AppCompatButton)view.findViewById(R.id.btnSelectTo));
        this.toButton.setOnClickListener(new ResetClickListener(this));
        // The adapter shows pickupTimes and reports picks through a ListSelectionListener that
        // holds this fragment.
        pickupTimeAdapter = new PickUpTimeAdapter(getActivity(), pickupTimes, new ListSelectionListener(this));
        pickupTimeList.setAdapter(pickupTimeAdapter);
        if (this.mapFragment != null) {
            // The map arrives through this asynchronous callback, which gets this fragment.
            this.mapFragment.getMapAsync(new ConfirmMapReadyCallback(this));
        }
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        this.mapFragment.onLowMemory();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (this.mapFragment != null)
            this.mapFragment.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (this.mapFragment != null)
        {
            this.mapFragment.onResume();
            // A resume refits only when a map fragment exists and a fit is pending.
            if (this.fitBoundsPending)
                zoomToMarkers(false);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (this.mapFragment != null)
            this.mapFragment.onStart();
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public void setPickerListener(PickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Requires onCreateView to have run, since pickupTimeAdapter is null before that.
     */
    public void setPickupTimes(List<String> pickupTimes) {
        // Clearing first makes the call a full replacement: passing two strings after an earlier
        // five leaves exactly two entries.
        this.pickupTimes.clear();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());

        for (int i=0; i<pickupTimes.size(); i++) {
            String s = pickupTimes.get(i);
            // Each string becomes a long through ServerTime and is stored boxed, in the same order
            // as the input.
            long pTime = ServerTime.getInstance().parseTime(s);
            this.pickupTimes.add(pTime);
        }

        pickupTimeAdapter.notifyDataSetChanged();
    }

    /**
     * Fits the camera around whichever markers exist; isCameraMove chooses an animated move over
     * an instant jump.
     */
    public void zoomToMarkers(boolean isCameraMove)
    {
        if((toMarker == null) && (fromMarker == null))
            return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(this.fromMarker != null)
            builder.include(this.fromMarker.getPosition());
        if(this.toMarker != null)
            builder.include(this.toMarker.getPosition());
        // With a single marker the bounds collapse to one point, and the margins below give them
        // size.
        LatLngBounds bounds = builder.build();
        // Widen the bounds a little so the markers are not at the map edge
        LatLng southwest = new LatLng(bounds.southwest.latitude - 0.005f, bounds.southwest.longitude - 0.005f);
        // The north edge gets 0.008 degrees of margin against 0.005 on the other sides, leaving
        // more room above the northernmost marker.
        LatLng northeast = new LatLng(bounds.northeast.latitude + 0.008f, bounds.northeast.longitude + 0.005f);
        builder = new LatLngBounds.Builder();
        builder.include(northeast);
        builder.include(southwest);

        LatLngBounds paddedBounds = builder.build();
        // Padding is 0.4 times half the smaller screen side, with integer division first: on a
        // 1080 by 1920 screen, 1080 / 2 = 540 and 0.4 * 540 = 216 pixels.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(paddedBounds, (int)(0.4 * (double)(Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 2)));
        // The bounds are computed even without a map, but the camera moves only once map is set.
        if(this.map != null)
        {
            if(isCameraMove)
                this.map.animateCamera(cameraUpdate);
            else
                this.map.moveCamera(cameraUpdate);
        }
    }
}
