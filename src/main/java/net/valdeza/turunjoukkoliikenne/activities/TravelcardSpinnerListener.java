/*
 * Spinner selection listener whose selection and nothing-selected callbacks take no action; the
 * activity argument is not stored.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.AdapterView;

class TravelcardSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {


    TravelcardSpinnerListener(TravelcardDetailActivity travelcarddetailactivity) {
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
