/*
 * Provides a location field that opens the Google Places autocomplete overlay and puts the chosen
 * address back into that field. launchAutocomplete builds the request from the field's current
 * text and the stored bounds. onActivityResult takes the picked Place, shows its address and
 * forwards the Place to an optional PlaceSelectionListener. The field reference is held only while
 * the view exists.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import common.DebugUtils;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;

import net.payiq.otksamara.R;

public class CustomSupportPlaceAutocompleteFragment extends Fragment {
    /**
     * Matched in onActivityResult; results arriving with any other request code are ignored here.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 9099;
    private static final String TAG = "CustomAutocompleteFrag";
    /**
     * Must be set before launchAutocomplete runs, because its corners are read there without a
     * null check.
     */
    private LatLngBounds bounds;
    private TextView locationView;
    private PlaceSelectionListener selectionListener;

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public void setSelectionListener(PlaceSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Does nothing before onCreateView or after onDestroyView, when locationView is null.
     */
    public void setLocationText(CharSequence location) {
        TextView textView = this.locationView;
        if (textView != null) {
            textView.setText(location);
        }
    }

    /**
     * Needs an inflated view and set bounds, because locationView and bounds are dereferenced
     * directly. The current text of the field becomes the initial query.
     */
    static void launchAutocomplete(CustomSupportPlaceAutocompleteFragment fragment) {
        String apiKey = fragment.getString(R.string.google_places_key);
        // Places is initialized only once per process, with the key from resources and the host
        // activity as context; later calls skip this step.
        if (!Places.isInitialized()) {
            Places.initialize(fragment.getActivity(), apiKey);
        }
        // Asks only for the ID, NAME, LAT_LNG and ADDRESS fields, limits matches to addresses in
        // country "FI", and biases results toward the southwest and northeast corners of bounds.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)).setInitialQuery(fragment.locationView.getText().toString()).setLocationBias(RectangularBounds.newInstance(fragment.bounds.southwest, fragment.bounds.northeast)).setCountry("FI").setTypeFilter(TypeFilter.ADDRESS).build(fragment.getActivity());
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.i(TAG, DebugUtils.startMessage("Place: ").append(place.getName()).append(", ").append(place.getId()).toString());
                // A place without an address leaves the field text unchanged, but the listener
                // below is still told about the selection.
                if (place.getAddress() != null) {
                    setLocationText(place.getAddress());
                }
                PlaceSelectionListener placeSelectionListener = this.selectionListener;
                if (placeSelectionListener != null) {
                    placeSelectionListener.onPlaceSelected(place);
                }
            } else if (resultCode == 2) {
                // Result code 2 carries a Status in the intent, and its message is only logged. A
                // cancelled search falls through both branches and does nothing.
                Log.i(TAG, Autocomplete.getStatusFromIntent(data).getStatusMessage());
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_place_autocomplete, container, false);
        this.locationView = (TextView) view.findViewById(R.id.editLocation);
        this.locationView.setOnClickListener(new AutocompleteClearListener(this));
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Cleared before super so that a later setLocationText does not write into a view that has
        // been torn down.
        this.locationView = null;
        super.onDestroyView();
    }
}
