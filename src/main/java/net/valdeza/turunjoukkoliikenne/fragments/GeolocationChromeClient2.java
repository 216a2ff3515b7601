package net.valdeza.turunjoukkoliikenne.fragments;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient2 extends WebChromeClient {
    GeolocationChromeClient2(WebPageFragment w) {

    }
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
