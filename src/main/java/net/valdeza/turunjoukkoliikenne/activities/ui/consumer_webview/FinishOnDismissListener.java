/*
 * Dismiss listener that finishes the given activity whenever its dialog is dismissed.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final ConsumerGetFileWebViewActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

    public FinishOnDismissListener(ConsumerGetFileWebViewActivity activity) {
        super();
        this.activity = activity;
    }
}
