/*
 * Lazily created shared helper that reports connectivity. init must be called with any context
 * before isConnected, which otherwise returns false; init keeps only the application-level
 * ConnectivityManager.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkConnectionHelper {
    private static NetworkConnectionHelper instance = null;
    private ConnectivityManager connectivityManager;

    protected NetworkConnectionHelper() {
    }

    public static synchronized NetworkConnectionHelper getInstance() {
        if (instance == null) {
            instance = new NetworkConnectionHelper();
        }
        return instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tMgr = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Looks only at the mobile network type, so Wi-Fi alone reports false; a missing manager or
     * mobile network also gives false.
     */
    public boolean isConnected() {
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                return  info.isConnected();
            }
        }
        return false;
    }



}
