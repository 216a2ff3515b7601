package net.valdeza.turunjoukkoliikenne.activities.ui.shareinfo;

import android.content.Intent;
import android.view.View;

import net.payiq.otksamara.R;

// Shares the ticket code as plain text
class ShareCodeClickListener implements View.OnClickListener {
    final ShareInfoActivity activity;

    ShareCodeClickListener(ShareInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.code);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_ticket_code)));
    }
}
