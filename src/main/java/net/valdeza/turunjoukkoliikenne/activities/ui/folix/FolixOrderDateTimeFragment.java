/*
 * Runs the pickup date and time step of the order: it shows the chosen origin and destination as
 * text and as map markers, and the user picks a pickup date and time. onCreateView connects each
 * button and text view to its own listener object, each built around this fragment, and starts
 * loading the map in the background. The fields map and mapReady are package-private and are never
 * set in this class. Marker drawing in onAddressesResolved waits until both are set.
 * getSelectedDateTime merges the two picked Calendars into a single Date.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.util.Calendar;
import java.util.Date;

import common.ui.maps.markers.MarkerHelper;
import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.fragments.DateSelectListener;
import net.payiq.otksamara.R;

public class FolixOrderDateTimeFragment extends Fragment implements AddressPairListener {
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

    /**
     * Only the hour and minute of pickupTime are read, and only the day, month and year of
     * pickupDate are read.
     */
    Calendar pickupTime;
    Calendar pickupDate;
    Address fromAddress;
    Address toAddress;
    Button pickupTimeButton;
    TextView pickupTimeView;
    TextView pickupDateView;
    FolixStepCallback timeListener;

    // Combines the picked time of day with the picked date
    public Date getSelectedDateTime() {
        // This returns null until both a date and a time have been picked.
        if(pickupDate == null || pickupTime == null) {
            return null;
        }
        int returnHour = pickupTime.get(Calendar.HOUR_OF_DAY);
        int returnMin = pickupTime.get(Calendar.MINUTE);
        int returnDay = pickupDate.get(Calendar.DAY_OF_MONTH);
        int returnMonth = pickupDate.get(Calendar.MONTH);
        int returnYear = pickupDate.get(Calendar.YEAR);
        // The result starts from the current time, so any field not set below keeps its current
        // value, milliseconds included. For example, hour 14 and minute 30 from pickupTime, with
        // the day, month and year from pickupDate, give that day at 14:30:00.
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.HOUR_OF_DAY, returnHour);
        picked.set(Calendar.MINUTE, returnMin);
        picked.set(Calendar.DAY_OF_MONTH, returnDay);
        picked.set(Calendar.MONTH, returnMonth);
        picked.set(Calendar.YEAR, returnYear);
        picked.set(Calendar.SECOND, 0);
        Date time = picked.getTime();
        return time;
    }

    AppCompatButton fromButton;
    AppCompatButton toButton;
    LinearLayout errorLayout;
    private TextView fromText;
    private TextView toText;
    private TextView errorText;
    /**
     * These four localized texts are loaded in onCreateView, so they are null before the view
     * exists.
     */
    String asSoonText;
    String selectText;
    String setDateText;
    String setTimeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folix_order_date_time, container, false);
        fromText = v.findViewById(R.id.fromPlace);
        toText = v.findViewById(R.id.toPlace);
        errorLayout = v.findViewById(R.id.ll_error);
        errorLayout.setVisibility(View.GONE);
        errorText = v.findViewById(R.id.tv_error);
        // An address line is shown only when it is non-empty. Otherwise the layout's default text
        // stays.
        if(fromAddress != null && fromAddress.getAddressLine(0).length() > 0) {
            fromText.setText(fromAddress.getAddressLine(0));
        }
        if(toAddress != null && toAddress.getAddressLine(0).length() > 0) {
            toText.setText(toAddress.getAddressLine(0));
        }
        // The map is a child fragment inside this layout. onStart, onResume and onPause pass their
        // calls on to it without a null check, so they depend on this lookup succeeding.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        pickupTimeView = (TextView) v.findViewById(R.id.pickup_time);
        pickupTimeButton = (Button) v.findViewById(R.id.btnPickupTime);
        // This local PickupTimeClickListener is a different object from the timeListener field,
        // which setTimeListener sets.
        PickupTimeClickListener timeListener = new PickupTimeClickListener(this);
        pickupTimeButton.setOnClickListener(timeListener);
        // getContext() needs the fragment to be attached here, because its result is used without
        // a null check.
        asSoonText = getContext().getString(R.string.as_soon_as_possible);
        pickupTimeButton.setText(asSoonText);
        selectText = getContext().getString(R.string.select);
        TimePickerHandler clockListener = new TimePickerHandler(this, pickupTimeView, getContext());
        pickupTimeView.setOnClickListener(clockListener);
        pickupDateView = (TextView) v.findViewById(R.id.pickup_date);
        setDateText = getContext().getString(R.string.set_date);
        pickupDateView.setText(setDateText);
        setTimeText = getContext().getString(R.string.set_time);
        pickupTimeView.setText(setTimeText);
        fromButton = v.findViewById(R.id.btnSelectFrom);
        BackToFromClickListener backFrom = new BackToFromClickListener(this);
        fromButton.setOnClickListener(backFrom);
        toButton = v.findViewById(R.id.btnSelectTo);
        BackToToClickListener backTo = new BackToToClickListener(this);
        toButton.setOnClickListener(backTo);
        // The date listener is kept in a field, and the date picker click listener gets this
        // fragment and can reach it through that field.
        fragmentListener = new ReturnDateListener(this);
        pickupDateView.setOnClickListener(new DatePickerClickListener(this));
        mapFragment.getMapAsync(new MapReadyCallback(this));
        return v;
    }

    FolixSelectionCallback selectionListener;

    @Override
    public void onPause() {
        super.onPause();
        mapFragment.onPause();
        // Any error message is hidden when the fragment pauses.
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The addresses are stored in plain fields rather than an arguments Bundle. A fragment that
     * the system recreates therefore starts with both addresses null.
     */
    public static FolixOrderDateTimeFragment newInstance(Address fromAddress0, Address toAddress0) {
        FolixOrderDateTimeFragment frag = new FolixOrderDateTimeFragment();
        frag.fromAddress = fromAddress0;
        frag.toAddress = toAddress0;
        return frag;
    }

    public void setSelectionListener(FolixSelectionCallback selectionListener0) {
        this.selectionListener = selectionListener0;
    }

    public void setTimeListener(FolixStepCallback timeListener0) {
        this.timeListener = timeListener0;
    }

    /**
     * Both errorText and errorLayout are used without a null check, so this must run after
     * onCreateView. The buttons are enabled again only if the view exists, checked through
     * pickupTimeButton, which is assigned in onCreateView together with the other two buttons.
     */
    public void showError(String messageText) {
        errorText.setText(messageText);
        errorLayout.setVisibility(View.VISIBLE);
        if(pickupTimeButton != null) {
            pickupTimeButton.setEnabled(true);
            fromButton.setEnabled(true);
            toButton.setEnabled(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapFragment != null)
            mapFragment.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
        // When the view comes back, the camera jumps to the markers again without animation.
        if(mapReady) {
            fitMapBounds(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFragment.onStart();
    }

    GoogleMap map = null;
    boolean mapReady = false;
    private Marker fromMarker = null;
    private Marker toMarker = null;
    private int markerColor = R.color.blue;
    private SupportMapFragment mapFragment;
    DateSelectListener fragmentListener;

    /**
     * Needs at least one marker: LatLngBounds.Builder.build() throws an IllegalStateException when
     * no point has been included. The camera update adds 10 pixels of padding around the bounds.
     */
    public void fitMapBounds(boolean animate) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(fromMarker != null) {
            builder = builder.include(fromMarker.getPosition());
        }
        if(toMarker != null) {
            builder = builder.include(toMarker.getPosition());
        }
        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = 10;
        CameraUpdate boundsUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // The bounds are built even when there is no map. Only the camera move is skipped.
        if(map != null) {
            if(animate) {
                map.animateCamera(boundsUpdate);
            }
            else {
                map.moveCamera(boundsUpdate);
            }
        }

    }

    @Override
    public void onAddressesResolved(Address from, Address to) {
        if(pickupTimeButton != null) {
            pickupTimeButton.setEnabled(true);
            fromButton.setEnabled(true);
            toButton.setEnabled(true);
        }
        if(from != null) {
            fromAddress = from;
        }
        if(to != null) {
            toAddress = to;
        }
        if(map != null && mapReady) {
            if(fromAddress != null) {
                if(fromText != null) {
                    fromText.setText(fromAddress.getAddressLine(0));
                }
                LatLng center = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
                // A marker that already exists is moved and given a new title instead of a second
                // marker being added. The origin is drawn in green and the destination in
                // markerColor.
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
            if(toAddress != null) {
                toText.setText(toAddress.getAddressLine(0));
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
            // With no destination yet, a destination-coloured marker is put at the origin's
            // position. Later, when a real toAddress arrives, the toMarker != null branch above
            // moves this same marker to it.
            if(toAddress == null && toMarker == null && fromAddress != null) {
                LatLng center = new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
                MarkerOptions options = MarkerHelper.createMarkerOptions(center);
                options = options.title(fromAddress.getAddressLine(0));
                toMarker = MarkerHelper.addColoredMarker(getActivity(), markerColor, options, map, options);
                toMarker.showInfoWindow();
            }
            // The camera animates to show every marker after each update.
            fitMapBounds(true);
        }
    }

    /**
     * errorLayout is used without a null check, so this must run after onCreateView.
     */
    public void hideError() {
        errorLayout.setVisibility(View.GONE);
    }
}
