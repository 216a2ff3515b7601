/*
 * Supplies Google Maps with custom marker info views by copying the clicked marker's title and
 * snippet into two text views of one layout. It keeps two inflated copies of that layout, one
 * returned for the whole window and one for the contents only. Each call refills and returns the
 * same stored view instead of inflating a new one, so the views are reused for every marker.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.payiq.otksamara.R;

class BusInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View primaryView;
    private final View secondaryView;

    BusInfoWindowAdapter(FolixBusStopSelectFragment fragment) {
        // Both copies are inflated once, with no parent, and each is reused for every marker after
        // that.
        this.primaryView = fragment.getLayoutInflater().inflate(R.layout.map_bus_info_window, null);
        this.secondaryView = fragment.getLayoutInflater().inflate(R.layout.map_bus_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        this.fillInfoWindow(marker, ((View)this.primaryView));
        return this.primaryView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Because this always returns a non-null view, the map uses it as the whole info window
        // and does not go on to ask getInfoContents.
        this.fillInfoWindow(marker, ((View)this.secondaryView));
        return this.secondaryView;
    }

    /**
     * A marker with no snippet gets null text, which a TextView shows as empty.
     */
    private void fillInfoWindow(Marker marker, View view) {
        Address tag = (Address)marker.getTag();
        String title = marker.getTitle();

        ((TextView)view.findViewById(R.id.title)).setText(title);
        String snippet = marker.getSnippet();
        ((TextView)view.findViewById(R.id.snippet)).setText(snippet);
    }
}
