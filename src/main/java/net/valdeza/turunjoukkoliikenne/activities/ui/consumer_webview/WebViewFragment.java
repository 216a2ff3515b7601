/*
 * WebView fragment that decides which links stay inside it. shouldInterceptPermission joins the
 * URL parts with "/" and compares the host with that of the fragment's targetUrl. A matching host
 * returns false, leaving the link to the WebView. Any other host is opened with an ACTION_VIEW
 * intent and returns true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URI;

import net.valdeza.turunjoukkoliikenne.fragments.WebExternalPageFragment;

public class WebViewFragment extends WebExternalPageFragment {

    @Override
    protected boolean shouldInterceptPermission(final String[] parts) {

        final StringBuilder url = new StringBuilder();
        for (String part : parts) {
            url.append(part).append("/");
        }
        if (url.length() > 0)
            url.setLength(url.length() - 1);

        String targetHost = parseHost(url.toString());
        String myHost = parseHost(this.targetUrl);

        if (myHost.equals(targetHost))
            return false;

        Intent openWebIntent = new Intent(Intent.ACTION_VIEW);
        openWebIntent.setData(Uri.parse(url.toString()));
        startActivity(openWebIntent);
        return true;
    }

    /**
     * Returns the host of the URI, or an empty string, with the error logged, when the text cannot
     * be parsed as a URI.
     */
    public String parseHost(String targetUrl) {
        try {
            URI targetUri = new URI(targetUrl);
            return targetUri.getHost();
        } catch (Exception e) {
            Log.e("ConsuGetWebActivityy", "Error parsing URL ", e);
            return "";
        }
    }


}
