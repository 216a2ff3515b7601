/*
 * Builds, on first call, a map from Android permission name strings to explanatory string resource
 * ids, caches it and returns that same map on later calls.
 */
package net.valdeza.turunjoukkoliikenne;

import android.Manifest;

import java.util.HashMap;

import net.payiq.otksamara.R;

// Maps permission names to the string resources that explain them
public class PermissionLabels {

    private static HashMap labels;

    /**
     * Values are resource ids boxed as Integer in a raw map; looking up a permission that is not
     * listed returns null.
     */
    public static HashMap getLabels() {
        if (labels != null)
            return labels;
        labels = new HashMap();
        labels.put(Manifest.permission.READ_CONTACTS, R.string.permission_READ_CONTACTS);
        labels.put(Manifest.permission.GET_ACCOUNTS, R.string.permission_GET_ACCOUNTS);

        labels.put(Manifest.permission.INTERNET, R.string.permission_INTERNET);

        labels.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_ACCESS_FINE_LOCATION);

        labels.put(Manifest.permission.ACCESS_NETWORK_STATE, R.string.permission_ACCESS_NETWORK_STATE);

        labels.put(Manifest.permission.NFC, R.string.permission_NFC);
        labels.put(Manifest.permission.CAMERA, R.string.permission_CAMERA);
        return labels;
    }
}
