// Stand-in for the Google Places SDK autocomplete screen: the user types an address, android.location.Geocoder
// finds it (inside the preferred area when given) and the place goes back to the caller.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {
    private EditText queryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        queryView = new EditText(this);
        queryView.setSingleLine(true);
        queryView.setText(getIntent().getStringExtra(Autocomplete.EXTRA_QUERY));
        Button searchButton = new Button(this);
        searchButton.setText(android.R.string.search_go);
        searchButton.setOnClickListener(v -> search(queryView.getText().toString()));
        layout.addView(queryView);
        layout.addView(searchButton);
        setContentView(layout);
    }

    void search(String query) {
        Intent result = new Intent();
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            double[] b = getIntent().getDoubleArrayExtra(Autocomplete.EXTRA_BOUNDS);
            List<Address> found = b != null ? geocoder.getFromLocationName(query, 1, b[0], b[1], b[2], b[3])
                    : geocoder.getFromLocationName(query, 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                String line = address.getAddressLine(0) != null ? address.getAddressLine(0) : query;
                result.putExtra(Autocomplete.EXTRA_ID, line);
                result.putExtra(Autocomplete.EXTRA_NAME, address.getFeatureName() != null ? address.getFeatureName() : line);
                result.putExtra(Autocomplete.EXTRA_ADDRESS, line);
                result.putExtra(Autocomplete.EXTRA_LATLNG, new double[] {address.getLatitude(), address.getLongitude()});
                setResult(RESULT_OK, result);
                finish();
                return;
            }
            result.putExtra(Autocomplete.EXTRA_STATUS, "No place found for " + query);
        } catch (Exception e) {
            result.putExtra(Autocomplete.EXTRA_STATUS, String.valueOf(e.getMessage()));
        }
        setResult(2, result);
        finish();
    }
}
