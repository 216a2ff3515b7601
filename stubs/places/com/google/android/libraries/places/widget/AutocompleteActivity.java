// Stand-in for the Google Places SDK autocomplete screen: the user types a text, the places of a small list in a
// data file (system property places.data, default stubs/places-data.json) whose name or address hold it are shown,
// and the chosen place goes back to the caller.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {
    private EditText queryView;
    private final List<JSONObject> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;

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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView results = new ListView(this);
        results.setAdapter(adapter);
        results.setOnItemClickListener((parent, view, position, id) -> choose(found.get(position)));
        layout.addView(queryView);
        layout.addView(searchButton);
        layout.addView(results);
        setContentView(layout);
    }

    void search(String query) {
        found.clear();
        adapter.clear();
        String text = query.trim().toLowerCase(Locale.ROOT);
        try {
            JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("places.data", "stubs/places-data.json"))), StandardCharsets.UTF_8));
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
                if (text.isEmpty() || (country != null && !country.equals(place.optString("country")))) continue;
                if ((place.optString("name") + " " + place.optString("address")).toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(place);
                    adapter.add(place.optString("address"));
                }
            }
        } catch (Exception e) {
            Intent result = new Intent();
            result.putExtra(Autocomplete.EXTRA_STATUS, String.valueOf(e.getMessage()));
            setResult(2, result);
            finish();
        }
    }

    void choose(JSONObject place) {
        Intent result = new Intent();
        result.putExtra(Autocomplete.EXTRA_ID, place.optString("id"));
        result.putExtra(Autocomplete.EXTRA_NAME, place.optString("name"));
        result.putExtra(Autocomplete.EXTRA_ADDRESS, place.optString("address"));
        result.putExtra(Autocomplete.EXTRA_LATLNG, new double[] {place.optDouble("latitude"), place.optDouble("longitude")});
        setResult(RESULT_OK, result);
        finish();
    }
}
