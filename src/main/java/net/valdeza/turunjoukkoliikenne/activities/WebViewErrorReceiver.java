/*
 * Receives any broadcast intent and puts the web_page_error text into the activity's error view.
 * It skips the update if the view is not set yet and leaves the view's visibility unchanged.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.payiq.otksamara.R;

class WebViewErrorReceiver extends BroadcastReceiver {

    final WebViewActivity activity;

    WebViewErrorReceiver(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(activity.errorView != null) {
            activity.errorView.setText(R.string.web_page_error);
        }
    }
}
