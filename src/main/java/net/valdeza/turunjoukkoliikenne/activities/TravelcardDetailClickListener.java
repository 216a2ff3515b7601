/*
 * Opens FoliTravelCardReaderActivity for a result when the view is clicked. The reader's outcome
 * returns to TravelcardDetailActivity under request code 102.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

class TravelcardDetailClickListener implements View.OnClickListener {

    final TravelcardDetailActivity activity;

    @Override
    public void onClick(View v) {
        TravelcardDetailActivity host = this.activity;
        Objects.requireNonNull(host);
        Intent intent = new Intent(host, FoliTravelCardReaderActivity.class);
        // setFlags replaces any flags already on the intent, leaving SINGLE_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.startActivityForResult(intent, 102);
    }

    TravelcardDetailClickListener(TravelcardDetailActivity activity) {
        this.activity = activity;
    }
}
