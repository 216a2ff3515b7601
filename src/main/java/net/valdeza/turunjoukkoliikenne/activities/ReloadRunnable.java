/*
 * When run, reloads the activity's WebView, but only once a url has been set.
 * WebViewActivity.reloadPage posts it to the UI thread.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class ReloadRunnable implements Runnable {

    final WebViewActivity activity;

    ReloadRunnable(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.url != null) {
            activity.webView.reload();
        }
    }
}
