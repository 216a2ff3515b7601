package net.valdeza.turunjoukkoliikenne.fragments;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class AutoGrantGeolocationChromeClient extends WebChromeClient {
    // The location goes only to the site of the page that the fragment loads, and isn't remembered.
    private final String allowedHost;

    AutoGrantGeolocationChromeClient(WebExternalPageFragment fragment) {
        this.allowedHost = fragment.targetUrl != null ? Uri.parse(fragment.targetUrl).getHost() : null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, allowedHost != null && allowedHost.equals(Uri.parse(origin).getHost()), false);
    }
}
