/*
 * Click listener that sends every click to the given activity's onBackPressed, so any view can
 * serve as a back button.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final ConsumerGetFileWebViewActivity activity;

    @Override
    public final void onClick(View it) {
        activity.onBackPressed();
    }

    public BackClickListener(ConsumerGetFileWebViewActivity activity) {
        super();
        this.activity = activity;
    }
}
