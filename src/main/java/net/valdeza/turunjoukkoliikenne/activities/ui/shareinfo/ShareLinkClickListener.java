package net.valdeza.turunjoukkoliikenne.activities.ui.shareinfo;

import android.content.Intent;
import android.view.View;

import net.payiq.otksamara.R;

// Shares the ticket link as plain text
class ShareLinkClickListener implements View.OnClickListener {
    final ShareInfoActivity activity;

    ShareLinkClickListener(ShareInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.link);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_ticket_code)));
    }
}
