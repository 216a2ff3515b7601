/*
 * Handles a dialog's buttons. The positive button opens the stored URL with an ACTION_VIEW intent.
 * Every button then gives the view model the cancel-purchase message through startQuery.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.payiq.otksamara.R;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final String url;
    final ProcessingPaymentActivity activity;


    OpenUrlClickListener(ProcessingPaymentActivity processingPaymentActivity, String url) {
        activity = processingPaymentActivity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            activity.startActivity(browserIntent);
        }
        // Runs for every button, including after the browser has been launched. So answering the
        // dialog in any way cancels the flow and feeds the cancel message through a status
        // callback.
        activity.viewModel.startQuery(activity.getString(R.string.cancel_purchase_message));
    }



}
