/*
 * Handles a pick from the bus stop fragment's location drop-down. It turns the picked text into an
 * Address, opens the matching marker's info window, moves the camera, hides the keyboard and
 * enables the select button.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.location.Address;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.Objects;

class ClearSelectionsListener implements AdapterView.OnItemClickListener {
    final FolixBusStopSelectFragment fragment;

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        if (pos < 0 || pos >= this.fragment.addresses.size()) {
            return;
        }

        // Matches by feature name instead of indexing addresses with pos, so the lookup does not
        // depend on the adapter's order. When two addresses share a name, the first one in the
        // list wins.
        Address ad = this.fragment.addresses.stream().filter(a -> a.getFeatureName().equals(parent.getItemAtPosition(pos))).findFirst().get();
        this.fragment.selectedAddress = ad;

        // Only the first marker tagged with this address becomes the fragment's marker.
        for (com.google.android.gms.maps.model.Marker marker : this.fragment.routePoints) {
            if (marker.getTag().equals(ad)) {
                this.fragment.marker = marker;
                this.fragment.marker.showInfoWindow();
                break;
            }
        }

        this.fragment.moveCamera(true);

        androidx.fragment.app.Fragment activity = this.fragment;
        Objects.requireNonNull(activity);
        // A detached fragment or missing window makes this block throw. The error is only logged,
        // so the selection still completes.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("FolixFromFragment", "Exception hiding keyboard", e);
        }

        this.fragment.selectButton.setEnabled(true);
    }

    ClearSelectionsListener(FolixBusStopSelectFragment fragment) {
        this.fragment = fragment;
    }
}
