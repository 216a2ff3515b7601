/*
 * Click listener that opens the suggestion drop-down of the bus stop fragment's location field on
 * every tap, whatever the field's focus.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

class CacheStore implements View.OnClickListener {
    final FolixBusStopSelectFragment fragment;

    CacheStore(FolixBusStopSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.locationInput.showDropDown();
    }
}
