/*
 * Click handler that makes the web page fragment reset its web session each time the bound view is
 * tapped.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class HostActionClickListener implements View.OnClickListener {
    final WebExternalPageFragment fragment;

    HostActionClickListener(WebExternalPageFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.resetWebSession();
    }
}
