/*
 * WebChromeClient that answers every page's geolocation permission prompt by granting access to
 * the requesting origin, with retain set to false so the grant is not remembered.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient extends WebChromeClient {

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }

    GeolocationChromeClient(WebPageFragment fragment) {
    }
}
