package net.valdeza.turunjoukkoliikenne.fragments;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class AutoGrantGeolocationChromeClient extends WebChromeClient {
    AutoGrantGeolocationChromeClient(WebExternalPageFragment fragment) {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, true);
    }
}
