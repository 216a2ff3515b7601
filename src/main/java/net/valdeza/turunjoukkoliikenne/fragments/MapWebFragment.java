/*
 * Web page fragment for the map. Permission requests whose host differs from the target page's
 * host are handed to an external viewer. The first time history is switched on in a process, a
 * warning dialog may be shown.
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

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

public class MapWebFragment extends WebExternalPageFragment {

    private static boolean mapWarningShown = false;

    @Override
    protected boolean shouldInterceptPermission(String[] permission) {

        // The entries are joined with a slash after each one, so {"p1", "p2"} becomes "p1/p2/",
        // and that string is then parsed for its host.
        StringBuilder builder = new StringBuilder();
        for (String p : permission) {
            builder.append(p);
            builder.append("/");
        }

        String reqUrl = builder.toString();
        String reqHost = extractHost(reqUrl);
        // On the same host it returns false, so the request is not intercepted. Otherwise it opens
        // the joined string with ACTION_VIEW and reports the request as intercepted.
        if (extractHost(targetUrl).equals(reqHost)) {
            return false;
        } else {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setData(Uri.parse(reqUrl));
            startActivity(emailIntent);
            return true;
        }
    }

    /**
     * Returns the host part as parsed by java.net.URI, or an empty string when parsing throws.
     */
    public String extractHost(String url) {
        try {
            URI base = new URI(url);
            String host = base.getHost();
            url = host;
        } catch (Exception ex) {
            Log.e("MapWebFragment", "Error parsing URL ", ex);
            url = "";
        }
        return url;
    }

    @Override
    public void onHistoryToggled(boolean newState) {
        super.onHistoryToggled(newState);
        // mapWarningShown is static, so the warning appears at most once per process, and only
        // when the variant config enables SHOW_MAP_WARNING.
        if( newState && ! mapWarningShown) {
            if (VariantConfig.getInstance().getBoolean("SHOW_MAP_WARNING")) {
                mapWarningShown = true;
                MessageDialogFragment.showMessage(getParentFragmentManager(), R.string.moving_to_route_quide_service, 0);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setLoadEnabled(true);
        setCallback(new MapFragmentCallback(this));
        return rootView;
    }
}
