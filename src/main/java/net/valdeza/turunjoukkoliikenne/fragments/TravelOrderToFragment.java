/*
 * Map screen for picking a trip destination: it shows a from marker and a to marker on a Google
 * map and frames the camera on them. The origin arrives through newInstance or
 * onAddressesResolved, and the destination through onAddressesResolved or setToLocation; each path
 * stores an Address and moves or creates the matching marker. onCreateView wires the layout's
 * buttons, autocomplete fragment and map fragment to listener objects that receive this fragment,
 * and requests the map asynchronously. Callers push in bounds, a route, a zoom level and listeners
 * through setters, and several lifecycle callbacks are forwarded to the child map fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.media.session.u;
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

import common.ui.maps.markers.MarkerHelper;
import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class TravelOrderToFragment extends Fragment implements AddressPairListener
{
    CustomSupportPlaceAutocompleteFragment placeAutocompleteFragment;
    AddressCallback navigationListener;


    private TextView fromPlaceText;


    /**
     * This class never assigns the map after initialization, and each use here is guarded by a
     * null check.
     */
    GoogleMap map = null;
    /**
     * Read before camera moves and route drawing; this class never assigns it after
     * initialization.
     */
    boolean mapReady = false;
    private Marker fromMarker = null;
    Marker toMarker = null;

    /**
     * When it is non-empty at onCreateView and toAddress is set, the destination is restored
     * through setToLocation.
     */
    String placeName = null;
    private int markerColor = R.color.blue;

    Address fromAddress;
    Address toAddress;

    private AppCompatButton fromButton;
    private AppCompatButton toButton;

    /**
     * Used for the autocomplete search area, and for the camera fit while no marker exists.
     */
    LatLngBounds bounds = null;
    JSONObject routeJson = null;
    IndexCallback selectionListener;
    /**
     * Zoom used when updateCamera centres on the to marker; stays 12 until setZoom changes it.
     */
    float zoom = 12;

    /**
     * Set once the route is drawn so that later setRoute calls skip drawing; nothing resets it.
     */
    boolean routeDrawn = false;

    private SupportMapFragment mapFragment;




    /**
     * Bounds and origin are set directly on fields, not through setArguments.
     */
    public static TravelOrderToFragment newInstance(LatLngBounds bounds, Address fromAddress )
    {
        TravelOrderToFragment f = new TravelOrderToFragment();
        f.bounds = bounds;
        f.fromAddress = fromAddress;
        return f;
    }

    CameraTracker fetchObserver = new CameraTracker(this, null);

    // Switch to from address if necessary
    public void updateCamera( boolean animateCamera, boolean fromAddressOnly )
    {
        // With no markers, the camera fits the whole bounds with 10px padding, but only when the
        // map is ready and bounds are known; this path always animates, whatever animateCamera
        // says.
        if (toMarker == null && fromMarker == null) {
            if (mapReady && map != null && bounds != null) {
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 10);
                map.animateCamera( update );
            }
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        boolean fromOnly = false;

        // The from marker counts only when the caller asks for it and no to marker exists; in
        // every other case only the to marker goes into the builder.
        if (fromMarker != null && fromAddressOnly && toMarker == null)
        {
            builder.include( fromMarker.getPosition() );
            fromOnly = true;
        }
        if( toMarker != null )
        {
            builder.include( toMarker.getPosition() );
        }

        LatLngBounds mapBounds = builder.build();

        int width  = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Padding is used only in the fromOnly branch; for example, a 1080px-wide screen gives
        // 108px.
        int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen

        CameraUpdate update = null;

        // fromOnly fits the single origin point into a screen-sized box. Otherwise the builder
        // holds just the to marker, so the camera centres on its position at the zoom field.
        if( fromOnly )
        {
            update = CameraUpdateFactory.newLatLngBounds(mapBounds, width, height, padding);
        }
        else
        {
            update = CameraUpdateFactory.newLatLngZoom(mapBounds.getCenter(), zoom);
        }

        if( map != null )
        {
            if (animateCamera) {
                map.animateCamera(update);
            } else {
                map.moveCamera(update);
            }
        }
    }

    @Override
    public void onAddressesResolved( Address fromAddress, Address toAddress )
    {
        // Each side is applied only when its argument is non-null, so a callback carrying one
        // address leaves the other side's address and marker unchanged.
        if( fromAddress != null )
        {
            this.fromAddress = fromAddress;
            // Re-enables the from button, which onCreateView leaves disabled.
            fromButton.setEnabled( true );
            fromPlaceText.setText( this.fromAddress.getAddressLine( 0 ) );

            LatLng pos = new LatLng( fromAddress.getLatitude(), fromAddress.getLongitude() );
            // The existing marker is reused when there is one. A new marker is created only when
            // the map exists, so before that the address is stored but nothing is drawn.
            if( fromMarker != null )
            {
                fromMarker.setPosition( pos );
                fromMarker.setTitle( fromAddress.getAddressLine(0) );
            }
            else if( map != null )
            {
                GoogleMap fmap = map;
                MarkerOptions markerInfo = MarkerHelper.createMarkerOptions(pos);
                markerInfo.title( fromAddress.getAddressLine(0) );
                markerInfo.icon( u.H( getActivity(), R.color.green ) ); // Green
                fromMarker = fmap.addMarker(markerInfo);
            }


            if( fromMarker != null )
            {
                fromMarker.showInfoWindow();
            }
        }

        if( toAddress != null )
        {
            this.toAddress = toAddress;

            LatLng pos = new LatLng( toAddress.getLatitude(), this.toAddress.getLongitude() );
            if( toMarker != null )
            {
                toMarker.setPosition( pos );
                toMarker.setTitle( this.toAddress.getAddressLine(0) );
            }
            else if( map != null )
            {
                GoogleMap fmap = map;

                MarkerOptions markerInfo = MarkerHelper.createMarkerOptions(pos);
                markerInfo.title( this.toAddress.getAddressLine(0) );

                toMarker = MarkerHelper.addColoredMarker( getActivity(), markerColor, markerInfo, fmap, markerInfo );
            }

            if( toMarker != null )
            {
                toMarker.showInfoWindow();
            }
        }

        // With no destination yet, the to marker is placed at the origin in markerColor. A later
        // destination from this method or setToLocation then moves it with setPosition.
        if( this.toAddress == null && toMarker == null && this.fromAddress != null && map != null )
        {
            LatLng pos = new LatLng( this.fromAddress.getLatitude(), this.fromAddress.getLongitude() );

            GoogleMap fmap = map;
            MarkerOptions markerInfo = MarkerHelper.createMarkerOptions(pos);
            markerInfo.title( this.fromAddress.getAddressLine(0) );

            toMarker = MarkerHelper.addColoredMarker( getActivity(), markerColor, markerInfo, fmap, markerInfo );
            toMarker.showInfoWindow();
        }

        // Without animation: with a to marker, this centres on it at zoom.
        if( mapReady )
        {
            updateCamera( false, false );
        }
    }



    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle b )
    {
        View v = inflater.inflate( R.layout.fragment_travel_order_to, container, false);
        fromPlaceText = (TextView) v.findViewById( R.id.fromPlace );
        // Prefills the origin text when the newInstance address has a non-empty first line.
        if( fromAddress != null && fromAddress.getAddressLine(0).length() > 0 ) {
            fromPlaceText.setText(fromAddress.getAddressLine(0));
        }

        // Both child fragments are declared in the inflated layout, so they are found through the
        // child fragment manager.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById( R.id.map );
        placeAutocompleteFragment = (CustomSupportPlaceAutocompleteFragment) getChildFragmentManager().findFragmentById( R.id.place_autocomplete_fragment );
        if( bounds != null )
        {
            placeAutocompleteFragment.setBounds( bounds );
        }

        fromButton = (AppCompatButton) v.findViewById( R.id.btnSelectFrom);
        // Both selection buttons start disabled; onAddressesResolved enables the from button and
        // setToLocation enables the to button.
        fromButton.setEnabled(false);
        fromButton.setOnClickListener( new OptionZeroClickListener(this) );

        toButton = (AppCompatButton) v.findViewById( R.id.btnSelectTo );
        toButton.setEnabled( false );
        toButton.setOnClickListener( new SelectClickListener( this ) );

        placeAutocompleteFragment.setSelectionListener( new DestinationPlaceSelectionHandler( this ) );
        // Code that runs before the map arrives sees map as null and skips marker creation.
        mapFragment.getMapAsync( new DestinationMapReadyListener( this ) );


        // Restoring needs both a non-empty placeName and a stored toAddress. setToLocation
        // rebuilds the address from those coordinates with an empty description and enables the to
        // button.
        if( placeName != null && placeName.length() > 0 )
        {
            if( toAddress != null )
            {
                setToLocation( placeName, "", toAddress.getLatitude(), toAddress.getLongitude() );
                placeAutocompleteFragment.setLocationText( placeName );
            }
        }

        return v;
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
        // Like onPause, onResume and onStart, this forwards the call to the child
        // SupportMapFragment by hand.
        mapFragment.onLowMemory();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapFragment.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapFragment.onResume();

        // After resuming, the camera is refit without animation once the map is ready.
        if( mapReady )
        {
            updateCamera(false, false);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mapFragment.onStart();
    }


    /**
     * Synchronized on the fragment, like setRoute.
     */
    synchronized public void setBounds( LatLngBounds bounds )
    {
        this.bounds = bounds;
        // A null argument still overwrites the field but touches neither the autocomplete nor the
        // map.
        if( bounds != null )
        {
            try
            {
                if (placeAutocompleteFragment != null) {
                    placeAutocompleteFragment.setBounds(bounds);
                }

                // Once a to marker exists the camera is left alone. Otherwise the camera animates
                // to the bounds with 10px padding and its target is limited to them.
                if (toMarker == null && map != null)
                {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds( bounds, 10 );
                    map.animateCamera( update );
                    map.setLatLngBoundsForCameraTarget( bounds );
                }
            }
            catch (Exception ex)
            {
                Log.e("TravelOrderToFragment", "Error setting bounds", ex );
            }
        }
    }



    public void setSelectionListener(IndexCallback callback)
    {
        selectionListener = callback;
    }

    synchronized public void setRoute( JSONObject json )
    {

        try
        {
            routeJson = json;
            // Only the first call that finds the map ready draws the route, through
            // PurchaseHelper. Calls made while the map isn't ready only store routeJson.
            if (map != null && mapReady && !routeDrawn )
            {
                routeDrawn = true;
                PurchaseHelper.drawPolygon(json, map, getActivity());
            }
        }
        catch( Exception ex )
        {
            Log.e("TravelOrderToFragment", "Error setting bounds", ex );
        }
    }

    public void setNavigationListener(AddressCallback callback)
    {
        navigationListener = callback;
    }

    public void setZoom( float zoom )
    {
        this.zoom = zoom;
    }

    public void setToLocation( String locName, String locDescription, double lat, double lng)
    {
        // toAddress is replaced even when no marker can be placed; the description is passed for
        // two parameters.
        toAddress = PurchaseHelper.createAddress(locName, locDescription, locDescription, lat, lng);
        // toButton is dereferenced here, so this must run after onCreateView.
        toButton.setEnabled( true );

        if( toMarker == null && map != null )
        {
            // The new marker's title starts as placeName, and the block below replaces it with
            // locName.
            MarkerOptions markerInfo = new MarkerOptions();
            markerInfo.position(new LatLng( lat, lng ) );
            markerInfo.title( placeName );

            toMarker = MarkerHelper.addColoredMarker( getActivity(), markerColor, markerInfo, map, markerInfo );
        }

        // The existing or new marker is moved, retitled and has its info window opened.
        if( toMarker != null )
        {
            toMarker.setPosition( new LatLng( lat, lng ) );
            toMarker.setTitle( locName );
            toMarker.showInfoWindow();
        }

        // Animates; when a to marker exists, the camera centres on it at the zoom field.
        updateCamera(true, false);

    }
}
