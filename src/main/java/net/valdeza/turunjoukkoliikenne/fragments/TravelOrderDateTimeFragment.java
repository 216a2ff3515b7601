/*
 * Shows a travel pickup form with origin and destination labels, pickup time and date controls and
 * an embedded map. onCreateView fills the labels from any addresses already stored, wires each
 * control to a small listener class, and gives a MapReadyCallback to the child map fragment. When
 * addresses arrive through onAddressesResolved, it updates the labels, moves or creates one marker
 * per side, and can fit the camera around them. getPickupDateTime joins the separately chosen time
 * and date into one Date. The lifecycle callbacks forward pause, resume, start and low-memory to
 * the child map fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.Calendar;
import java.util.Date;

import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.payiq.otksamara.R;

public class TravelOrderDateTimeFragment extends Fragment implements AddressPairListener {
    TextView pickupTimeView;
    Button pickupTimeButton;
    TextView pickupDateView;
    AppCompatButton selectFromButton;
    AppCompatButton selectToButton;

    /**
     * Only the hour and minute are read from pickupTimeCalendar, and only the day, month and year
     * from pickupDateCalendar. Both must be non-null before getPickupDateTime returns a value.
     */
    Calendar pickupTimeCalendar;
    Calendar pickupDateCalendar;

    private  TextView errorView;
    LinearLayout errorLayout;

    String asSoonAsPossibleText ;
    String selectText;
    String setTimeText;
    String setDateText;

    /**
     * Stays null until assigned from outside this class. onAddressesResolved creates markers only
     * once it is set.
     */
    com.google.android.gms.maps.GoogleMap map = null;
    /**
     * Gates camera fitting in both onAddressesResolved (animated) and onResume (immediate).
     */
    boolean fitBounds = false;
    private TextView fromPlaceView;
    private TextView toPlaceView;
    private Marker fromMarker = null;
    private Marker toMarker = null;
    /**
     * Used for the destination marker and for the fallback marker placed at the origin. The origin
     * marker always uses R.color.green instead.
     */
    private int markerColor = R.color.blue; // Color resource

    /**
     * These can be set before the view exists; onCreateView copies their first address line into
     * the labels when the view is built.
     */
    Address fromAddress;
    Address toAddress;
    private SupportMapFragment SupportMapFragment;
    IntSelectionCallback timeListener;
    LongSelectionCallback dateListener;

    DateSelectListener dateTimeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_travel_order_date_time, container, false);
        fromPlaceView = layout.findViewById(R.id.fromPlace);
        toPlaceView = layout.findViewById(R.id.toPlace);

        errorLayout = layout.findViewById(R.id.ll_error);
        errorLayout.setVisibility(View.GONE);
        errorView = layout.findViewById(R.id.tv_error);

        // getAddressLine(0) must not return null here, because length() is called on it. An empty
        // line leaves the layout's default label text in place.
        if(fromAddress!=null&&fromAddress.getAddressLine(0).length()>0)
            fromPlaceView.setText(fromAddress.getAddressLine(0));
        if(toAddress!=null&&toAddress.getAddressLine(0).length()>0)
            toPlaceView.setText(toAddress.getAddressLine(0));
        // The cast requires the fragment under R.id.map to be a SupportMapFragment. The field has
        // the same name as its class, so every SupportMapFragment.x call below goes through this
        // instance.
        SupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        pickupTimeView = layout.findViewById(R.id.pickup_time);
        pickupTimeButton =  layout.findViewById(R.id.btnPickupTime);
        pickupTimeButton.setOnClickListener(new PickupTimeClickListener(this));

        // getContext() is used directly, so these strings can only be read while the fragment is
        // attached.
        asSoonAsPossibleText = getContext().getString(R.string.as_soon_as_possible);
        pickupTimeButton.setText(asSoonAsPossibleText);
        selectText =  getContext().getString(R.string.select);
        pickupTimeView.setOnClickListener(new ActionClickListener(this, pickupTimeView, getContext()));

        pickupDateView = layout.findViewById(R.id.pickup_date);
        setDateText = getContext().getString(R.string.set_date);
        pickupDateView.setText(setDateText);
        setTimeText = getContext().getString(R.string.set_time);
        pickupTimeView.setText(setTimeText);
        selectFromButton = layout.findViewById(R.id.btnSelectFrom);
        selectFromButton.setOnClickListener(new PickupCancelClickListener(this));
        selectToButton = layout.findViewById(R.id.btnSelectTo);
        selectToButton.setOnClickListener(new PickupSkipClickListener(this));
        dateTimeListener = new ReturnDateListener(this);
        pickupDateView.setOnClickListener( new OpenDatePickerListener(this) );

        // Map setup is handed off through MapReadyCallback, so map may still be null when this
        // method returns.
        SupportMapFragment.getMapAsync(new MapReadyCallback(this));

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the error banner on pause means a stale message is not shown when the user comes
        // back.
        SupportMapFragment.onPause();
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Takes the time of day from one calendar and the date from the other, on top of the current
     * instant. For example, hour 14 and minute 35 plus day 9 of month index 2 gives 14:35:00 on
     * the 9th of that month, in the date calendar's year. Seconds are zeroed, but milliseconds
     * keep whatever value the current instant had.
     */
    public Date getPickupDateTime() {
        Calendar tCal = this.pickupTimeCalendar;
        Calendar dCal = this.pickupDateCalendar;

        if(dCal != null && tCal != null) {
            int tHour =tCal.get(Calendar.HOUR_OF_DAY);
            int tMin = tCal.get(Calendar.MINUTE);
            int dDate = dCal.get(Calendar.DAY_OF_MONTH);
            int dMonth = dCal.get(Calendar.MONTH);
            int dYear = dCal.get(Calendar.YEAR);

            // All fields are set before getTime, so the calendar recomputes only once.
            // Calendar.DATE is the same field as the DAY_OF_MONTH that was read.
            Calendar outputCal = Calendar.getInstance();
            outputCal.set(Calendar.HOUR_OF_DAY, tHour);
            outputCal.set(Calendar.MINUTE, tMin);
            outputCal.set(Calendar.DATE, dDate);
            outputCal.set(Calendar.MONTH, dMonth);
            outputCal.set(Calendar.YEAR, dYear);
            outputCal.set(Calendar.SECOND, 0);
            return outputCal.getTime();
        }
        else {
            return null;
        }
    }

    public void setTimeListener(IntSelectionCallback l) {
        timeListener = l;
    }
    public  void setDateListener(LongSelectionCallback l) {
        dateListener = l;
    }

    /**
     * The message can arrive while the buttons are disabled, so all three are re-enabled. Only
     * pickupTimeButton is null-checked, because onCreateView assigns the three buttons together.
     */
    public void showError(String message) {
        errorView.setText(message);
        errorLayout.setVisibility(View.VISIBLE);
        if(pickupTimeButton != null){
            pickupTimeButton.setEnabled(true);
            selectFromButton.setEnabled(true);
            selectToButton.setEnabled(true);
        }
    }

    public void hideError() {
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Returns without moving the camera when neither marker exists. With fitAddresses false, the
     * origin marker is left out, so only the destination marker goes into the builder.
     */
    public void fitMapBounds(boolean animate, boolean fitAddresses) {
        if( toMarker == null && fromMarker == null ) {
            if(fitBounds&&map!=null) {
            }
            return;
        }
        com.google.android.gms.maps.model.LatLngBounds.Builder builder = new com.google.android.gms.maps.model.LatLngBounds.Builder();

        if(fromMarker != null && fitAddresses)
            builder.include(fromMarker.getPosition());
        if(toMarker != null)
            builder.include(toMarker.getPosition());
        LatLngBounds bounds = builder.build();
        // Padding comes from the screen's shorter side. For 1080 by 1920 pixels: 1080, halved to
        // 540, and 40% of that gives a padding of 216.
        int height = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        height /= 2;

        double padding = (0.40 * height);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) padding);

        if( map != null ) {
            // onAddressesResolved asks for the animated path. onResume asks for the immediate one.
            if( animate ) {
                map.animateCamera(cu);
            }
            else {
                map.moveCamera(cu);
            }
        }
    }

    @Override
    public void onAddressesResolved(Address fromAddr, Address toAddr) {
        if(pickupTimeButton != null){
            pickupTimeButton.setEnabled(true);
            selectFromButton.setEnabled(true);
            selectToButton.setEnabled(true);
        }
        if(fromAddr != null) {
            fromAddress = fromAddr;
            fromPlaceView.setText(fromAddress.getAddressLine(0));
            LatLng latLng = new LatLng( fromAddress.getLatitude(), fromAddress.getLongitude() );
            if( this.fromMarker != null  ) {
                fromMarker.setPosition( latLng );
                fromMarker.setTitle(fromAddress.getAddressLine(0));
            }
            else if( map != null ) {
                MarkerOptions options = new MarkerOptions().position(latLng);
                options.title(fromAddress.getAddressLine(0));
                options.icon(u.H(getActivity(), R.color.green));
                fromMarker = map.addMarker(options);
            }
            if( fromMarker != null )
                fromMarker.showInfoWindow();
        }

        if(toAddr != null) {
            toAddress = toAddr;
            toPlaceView.setText(toAddress.getAddressLine(0));
            LatLng latLng = new LatLng( toAddress.getLatitude(), toAddress.getLongitude() );
            if( this.toMarker != null ) {
                toMarker.setPosition( latLng );
                toMarker.setTitle(toAddress.getAddressLine(0));
            }
            else if( map != null ) {
                MarkerOptions options = new MarkerOptions().position(latLng);
                options.title(toAddress.getAddressLine(0));
                options.icon(u.H(getActivity(), markerColor));
                toMarker = map.addMarker(options);
            }
            if( toMarker != null )
                toMarker.showInfoWindow();
        }
        // If there is still no destination, this places the second marker at the origin's position
        // with markerColor. From then on toMarker is non-null, so later destination updates move
        // that marker instead of creating a new one.
        if(toAddress == null && toMarker == null&&fromAddress != null && map != null) {
            LatLng latLng = new LatLng( fromAddress.getLatitude(), fromAddress.getLongitude() );
            MarkerOptions options = new MarkerOptions().position(latLng);
            options.title(fromAddress.getAddressLine(0));
            options.icon(u.H(getActivity(), markerColor));
            toMarker = map.addMarker(options);
            toMarker.showInfoWindow();
        }
        if( fitBounds) {
            fitMapBounds(true, true);
        }
    }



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

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        SupportMapFragment.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        SupportMapFragment.onResume();
        // Re-fits the camera without animation each time the fragment resumes, provided bounds
        // fitting is enabled.
        if( fitBounds ){
            fitMapBounds(false, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SupportMapFragment.onStart();
    }

}
