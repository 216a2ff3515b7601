/*
 * Lets the user choose a pickup place shown as a single colored marker on a map. The place can
 * come from the autocomplete fragment, from a resolved address pair, or from a location update.
 * onCreateView finds the child map and autocomplete fragments and requests the map asynchronously.
 * Marker creation, camera moves and drawing the order polygon all wait until googleMap is
 * non-null, and some steps also wait for mapReady. selectPlace sets selectedAddress and enables
 * the select button, while updateLocation moves the marker, schedules locationSync and disables
 * the button again.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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

import net.valdeza.turunjoukkoliikenne.activities.AddressPairListener;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class TravelOrderFromFragment extends Fragment implements AddressPairListener {

    private SupportMapFragment mapFragment;
    Location userLocation;
    @Nullable
    ActionCallback listener;
    GoogleMap googleMap=null;
    boolean mapReady=false;
    Marker marker=null;
    String markerTitle=null;
    /**
     * Color resource id used for the marker.
     */
    int markerColor=R.color.green;
    AppCompatButton selectButton;
    Address selectedAddress;
    AddressCallback selectionListener;
    CustomSupportPlaceAutocompleteFragment placeAutocompleteFragment;
    /**
     * Applied to the autocomplete search and, in setBounds, to the camera.
     */
    LatLngBounds bounds=null;
    JSONObject orderJson=null;
    /**
     * Ensures the order polygon is drawn at most once.
     */
    boolean boundsApplied=false;

    /**
     * updateLocation copies the new coordinates here before calling scheduleUpdate.
     */
    LocationUpdater locationSync=new LocationUpdater(this, null);




    /**
     * bounds and location go into fields rather than arguments, so a fragment recreated from saved
     * state starts without them.
     */
    public static TravelOrderFromFragment newInstance(LatLngBounds bounds, Location location) {
        TravelOrderFromFragment fragment = new TravelOrderFromFragment();
        fragment.bounds=bounds;
        fragment.userLocation=location;
        return fragment;
    }

    /**
     * The order is always stored, but the polygon is drawn only once the map is ready; a call made
     * earlier only stores orderJson. Errors while drawing are logged.
     */
    public synchronized void applyOrderBounds(JSONObject order) {
        try {
            this.orderJson=order;
            if(googleMap!=null&&mapReady&&!boundsApplied) {
                boundsApplied=true;
                PurchaseHelper.drawPolygon(order, googleMap, getActivity());
            }
        }
        catch(Exception ex) {
            Log.e("TravelOrderFromFragment","Error setting bounds",ex);
        }
    }

    public void setSelectionListener(AddressCallback listener) {
        this.selectionListener=listener;
    }

    /**
     * selectButton must already be set by onCreateView. Without a map no marker is created, and
     * fitCamera then does nothing.
     */
    public void selectPlace(String text, String description, double lat, double lng) {
        selectedAddress=PurchaseHelper.createAddress(text,description,description,lat,lng);
        selectButton.setEnabled(true);
        userLocation=new Location("USER");
        userLocation.setLatitude(lat);
        userLocation.setLongitude(lng);
        if(marker==null&&googleMap!=null) {
            MarkerOptions options=new MarkerOptions();
            options.position(new LatLng(lat, lng));
            options.title(markerTitle);
            marker=MarkerHelper.addColoredMarker(getActivity(),markerColor,options,googleMap,options);
        }
        if(marker!=null) {
            marker.setPosition(new LatLng(lat,lng));
            marker.setTitle(text);
            marker.showInfoWindow();
        }

        fitCamera(true);

    }

    /**
     * A LatLngBounds built from one point has that point as its centre, so the camera moves to the
     * marker and keeps its current zoom. Nothing happens without a marker or a map.
     */
    public void fitCamera(boolean animate) {
        if(marker!=null) {
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            builder.include(marker.getPosition());
            LatLngBounds bounds=builder.build();
            int width=getResources().getDisplayMetrics().widthPixels;
            int height=getResources().getDisplayMetrics().heightPixels;
            CameraUpdate cu=CameraUpdateFactory.newLatLng(bounds.getCenter());
            if(googleMap!=null) {
                if(animate) {
                    googleMap.animateCamera(cu);
                }
                else {
                    googleMap.moveCamera(cu);
                }
            }
        }
    }

    @Override
    public void onAddressesResolved(Address from, Address to) {
        if(from!=null) {
            selectedAddress=from;
            LatLng latLng=new LatLng(userLocation.getLatitude(),userLocation.getLongitude());
            MarkerOptions options=MarkerHelper.createMarkerOptions(latLng);
            options.title(markerTitle);
            marker=MarkerHelper.addColoredMarker(getActivity(),markerColor,options,googleMap,options);
            marker.showInfoWindow();
        }
        if(mapReady) {
            fitCamera(true);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the autocomplete fragment; this requires onCreateView to have set
        // it.
        placeAutocompleteFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_travel_order_from, container, false);
        // Both child fragments must exist in the inflated layout and have these types, or the
        // casts and the calls below fail.
        mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);

        placeAutocompleteFragment = (CustomSupportPlaceAutocompleteFragment) getChildFragmentManager()
                .findFragmentById(R.id.place_autocomplete_fragment);
        // bounds from newInstance can be applied only now, because the autocomplete fragment is
        // first looked up here.
        if(bounds!=null)
            placeAutocompleteFragment.setBounds(bounds);
        selectButton=view.findViewById(R.id.btnSelect);
        // Stays disabled until a place is chosen.
        selectButton.setEnabled(false);

        selectButton.setOnClickListener(new SubmitClickListener(this));


        placeAutocompleteFragment.setSelectionListener(
                new PlaceSelectionHandler(this));

        mapFragment.getMapAsync(new MapReadyListener(this));

        // Restores the marker and the search text when a title and a location are already set.
        if(markerTitle!=null&&markerTitle.length()>0) {
            if(userLocation!=null) {
                selectPlace(markerTitle,"",
                        userLocation.getLatitude(),userLocation.getLongitude());
                placeAutocompleteFragment.setLocationText(markerTitle);
            }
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
        // The map fragment lifecycle calls forwarded here depend on onCreateView having set
        // mapFragment.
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
            // On resume the camera jumps to the marker without animation.
            fitCamera(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFragment.onStart();
    }

    public float getMapZoom() {
        if(googleMap!=null) {
            return googleMap.getCameraPosition().zoom;
        }
        // Zoom level reported before the map exists.
        return 12f;
    }

    /**
     * Only the location is stored unless both the map and the marker exist. In that case the
     * marker moves, its title is cleared, the camera zooms to level 12, and the select button is
     * disabled until a place is chosen again.
     */
    public void updateLocation(Location location) {
        userLocation=location;
        if(googleMap!=null&&marker!=null) {
            marker.setPosition(
                    new LatLng(userLocation.getLatitude(),
                            userLocation.getLongitude()));
            marker.setTitle("");
            marker.hideInfoWindow();
            locationSync.latitude=userLocation.getLatitude();
            locationSync.longitude=userLocation.getLongitude();
            locationSync.scheduleUpdate();
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 12);
            googleMap.animateCamera(cu);
            selectButton.setEnabled(false);


        }
    }

    public synchronized void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        if(bounds!=null) {
            try {
                if(placeAutocompleteFragment!=null)
                    placeAutocompleteFragment.setBounds(bounds);
                // The camera is restricted and moved only while there is no marker, so a chosen
                // place stays in view. The padding is 10 px, and errors such as calling
                // newLatLngBounds before the map is laid out are caught below.
                if(marker==null&&googleMap!=null) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(this.bounds,10);
                    googleMap.setLatLngBoundsForCameraTarget(this.bounds);
                    googleMap.animateCamera(cu);
                }
            }
            catch(Exception ex) {
                Log.e("TravelOrderFromFragment","Error setting bounds",ex);
            }
        }
    }

    public void setListener(ActionCallback callback) {
        this.listener=callback;
    }
}
