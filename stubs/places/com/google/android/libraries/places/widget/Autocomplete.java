// Stand-in for the Google Places SDK class of the same name: the intent opens AutocompleteActivity of this
// stand-in, which looks the typed address up with android.location.Geocoder; the result comes back as extras.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_QUERY = "places_query";
    static final String EXTRA_COUNTRY = "places_country";
    static final String EXTRA_BOUNDS = "places_bounds";
    static final String EXTRA_ID = "places_id";
    static final String EXTRA_NAME = "places_name";
    static final String EXTRA_ADDRESS = "places_address";
    static final String EXTRA_LATLNG = "places_latlng";
    static final String EXTRA_STATUS = "places_status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        double[] position = data.getDoubleArrayExtra(EXTRA_LATLNG);
        LatLng latLng = position != null ? new LatLng(position[0], position[1]) : null;
        return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent data) {
        String message = data != null ? data.getStringExtra(EXTRA_STATUS) : null;
        return new Status(13, message != null ? message : "");
    }

    public static final class IntentBuilder {
        private String query = "";
        private String country;
        private RectangularBounds bounds;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setInitialQuery(String query) {
            this.query = query;
            return this;
        }

        public IntentBuilder setLocationBias(RectangularBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putExtra(EXTRA_QUERY, query);
            intent.putExtra(EXTRA_COUNTRY, country);
            if (bounds != null) {
                intent.putExtra(EXTRA_BOUNDS, new double[] {bounds.getSouthwest().latitude, bounds.getSouthwest().longitude,
                        bounds.getNortheast().latitude, bounds.getNortheast().longitude});
            }
            return intent;
        }
    }
}
