/*
 * Keeps page loads whose host matches the target page's host inside the web view, and hands any
 * other host to an external viewer through an ACTION_VIEW intent, returning true once that intent
 * is started. Hosts are compared after the URL parts are joined back into one string.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.net.URI;

public class ExternalLinkWebFragment extends WebExternalPageFragment {
    @Override
    protected boolean shouldInterceptPermission(final String[] url) {
        final StringBuilder urlStringBuilder = new StringBuilder();
        for (String urlPart : url) {
            urlStringBuilder.append(urlPart);
            urlStringBuilder.append("/");
        }

        String urlString = urlStringBuilder.toString();

        String permissionUrlHost = extractHost(urlString);
        String targetUrlHost = extractHost(targetUrl);
        if (targetUrlHost.equals(permissionUrlHost)) {
            return false;
        }
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(urlString));
        startActivity(webIntent);
        return true;
    }

    /**
     * Returns "" when the URL cannot be parsed, so such a URL matches only a target that also
     * failed to parse.
     */
    public String extractHost(final String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            return host;
        } catch (Exception e) {
            Log.e("MapWebFragment", "Error parsing URL ", e);
            return "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setLoadEnabled(true);
        return v;
    }
}
