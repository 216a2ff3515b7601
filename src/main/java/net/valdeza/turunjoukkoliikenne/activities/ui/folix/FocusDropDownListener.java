/*
 * Opens the bus stop fragment's suggestion drop-down as soon as the location field gains focus;
 * losing focus leaves the list as it is.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

class FocusDropDownListener implements View.OnFocusChangeListener {
    final FolixBusStopSelectFragment fragment;

    FocusDropDownListener(FolixBusStopSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.locationInput.showDropDown();
        }
    }
}
