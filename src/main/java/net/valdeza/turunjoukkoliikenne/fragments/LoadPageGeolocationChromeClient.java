/*
 * Web chrome client that answers every page's location-permission prompt itself, without asking
 * the user.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class LoadPageGeolocationChromeClient extends WebChromeClient {
    LoadPageGeolocationChromeClient(WebPageFragment w) {

    }
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants access to the requesting origin (true), while retain=false keeps the grant from
        // being remembered, so the next request reaches this method again.
        callback.invoke(origin, true, false);
    }
}
