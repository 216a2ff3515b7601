/*
 * Runs on the camera tracker's handler once the camera has rested. It reads the tracker's last
 * coordinates, gets an Address for them and updates the fragment. When a street name is present,
 * the point is selected through setSelectedPlace; otherwise, the selection is cleared and the
 * select button is disabled.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;
import android.widget.Button;

class FolixReverseGeocodeTask implements Runnable {
    final FolixMapCameraTracker owner;

    FolixReverseGeocodeTask(FolixMapCameraTracker owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void run() {
        double lat = owner.lastLatitude;
        double lng = owner.lastLongitude;
        Address result =
                android.support.v4.media.session.u.s0(owner.fragment.getActivity(), lat, lng);
        String a1 = "";
        String a2 = "";
        String s = "";
        if (result != null) {
            a1 = result.getThoroughfare();
            a2 = result.getSubThoroughfare();
            if (a1 == null) a1 = "";
            if (a2 == null) a2 = "";
            // For thoroughfare "Main" with no subThoroughfare, s is "Main " with a trailing space.
            s = String.format("%s %s", a1, a2);
            String line = result.getAddressLine(0);
            if (result.getThoroughfare() != null) {
                owner.fragment.markerTitle = s;
                owner.fragment.placeFragment.setLocationText(owner.fragment.markerTitle);
                owner.fragment.setSelectedPlace(line, result.getPremises(), lat, lng);
            } else {
                owner.fragment.placeFragment.setLocationText("");
                if (owner.fragment.marker != null) {
                    owner.fragment.marker.setTitle("");
                }
                owner.fragment.selectButton.setEnabled(false);
            }
        } else {
            if (owner.fragment.marker != null) {
                owner.fragment.marker.setTitle("");
            }
            owner.fragment.selectButton.setEnabled(false);
        }
    }
}
