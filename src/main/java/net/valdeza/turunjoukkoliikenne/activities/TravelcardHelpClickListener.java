/*
 * Opens the help screen on the travelcard topic when clicked.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

class TravelcardHelpClickListener implements View.OnClickListener {
    final TravelcardListActivity activity;

    TravelcardHelpClickListener(TravelcardListActivity travelcardlistactivity) {
        this.activity = travelcardlistactivity;
    }

    public void onClick(View view) {
        // SINGLE_TOP reuses a HelpActivity that is already on top, and the HELP_TOPIC value
        // "travelcard" selects the content.
        Intent intent = new Intent(this.activity, HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("HELP_TOPIC", "travelcard");
        this.activity.startActivity(intent);
    }
}
