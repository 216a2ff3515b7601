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
        Intent intent = new Intent(this.activity, HelpActivity.class);
        intent.addFlags(536870912);
        intent.putExtra("HELP_TOPIC", "travelcard");
        this.activity.startActivity(intent);
    }
}
