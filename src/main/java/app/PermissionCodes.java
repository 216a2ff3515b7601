package app;

import android.Manifest;
import android.os.Build;

import java.util.HashMap;

/**
 * Request codes of the runtime permissions the app asks for, both ways, and the OS version for user agents.
 */
public class PermissionCodes {
    public static final HashMap REQUEST_CODES = new HashMap();
    public static final HashMap PERMISSIONS = new HashMap();
    public static final String ANDROID_VERSION = Build.VERSION.RELEASE;

    static {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
        };
        for (int i = 0; i < permissions.length; i++) {
            REQUEST_CODES.put(permissions[i], 100 + i);
            PERMISSIONS.put(100 + i, permissions[i]);
        }
    }
}
