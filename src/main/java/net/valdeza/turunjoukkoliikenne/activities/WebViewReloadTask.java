/*
 * Runnable that reloads the WebViewActivity's page through its static reloadPage helper whenever
 * it is run.
 */
package net.valdeza.turunjoukkoliikenne.activities;

class WebViewReloadTask implements Runnable {

    @Override
    public void run() {
        WebViewActivity.reloadPage(activity);
    }

    WebViewReloadTask(WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;
}
