/*
 * Click handler that clears the web fragment's cookies through clearCookies whenever its view is
 * clicked.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final WebPageFragment host;
    OkClickListener(WebPageFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.clearCookies();
    }
}
