/*
 * Answers WebView geolocation prompts by granting location only to an origin whose scheme, host
 * and port match the activity's current url. The grant is never retained.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationGrantClient extends WebChromeClient {

    final WebViewActivity activity;

    GeolocationGrantClient(final WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Passing false as the third argument stops the WebView from remembering the answer, so
        // every prompt is checked again.
        callback.invoke(origin, isPageOrigin(origin), false);
    }

    private boolean isPageOrigin(String origin) {
        String pageUrl = this.activity != null ? this.activity.url : null;
        if (origin == null || pageUrl == null) {
            return false;
        }
        Uri requested = Uri.parse(origin);
        Uri page = Uri.parse(pageUrl);
        // getPort is -1 when no port is written. For example, an origin with no port matches a
        // page url with the same scheme and host, but writing port 443 explicitly compares 443
        // against -1 and is refused.
        return requested.getScheme() != null && requested.getScheme().equalsIgnoreCase(page.getScheme())
                && requested.getHost() != null && requested.getHost().equalsIgnoreCase(page.getHost())
                && requested.getPort() == page.getPort();
    }
}
