/*
 * Chrome client for the payment page. It mirrors load progress onto the fragment's progress
 * indicator and grants every geolocation prompt.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.processingpayment;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProcessingWebChromeClient extends WebChromeClient {
    final WebPaymentFragment fragment;


    ProcessingWebChromeClient(WebPaymentFragment webPaymentFragment) {
        super();
        fragment = webPaymentFragment;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants the origin with retain set to false, so the choice is not remembered for later
        // prompts.
        callback.invoke(origin, true, false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressIndicator.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }


}
