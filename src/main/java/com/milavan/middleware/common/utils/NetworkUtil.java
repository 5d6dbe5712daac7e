/*
 * Keeps one process-wide instance bound to the application context and answers connectivity
 * questions from ConnectivityManager's active NetworkInfo. getInstance must be given a context on
 * first use; later calls return the same instance and ignore their argument. getCurrentNetworkType
 * classifies the active network as none, wifi or a mobile generation by its subtype, and
 * getWifiMacAddress reads the Wi-Fi service.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state: whether one is connected, and its kind ("wifi", "2g", "3g", "4g", "none").
 */
public class NetworkUtil {

    private static NetworkUtil sInstance;

    private final Context mContext;

    private NetworkUtil(Context context) {
        // The application context is kept so the singleton does not hold on to an activity; the
        // passed context is used only when there is no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads calling first at once create only one instance; the first
     * caller's context is the one kept.
     */
    public static synchronized NetworkUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkUtil(context);
        }
        return sInstance;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getCurrentNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // No active network, or one not yet connected, reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any subtype not listed, including unknown ones and non-Wi-Fi types other than mobile,
        // falls to the default: NETWORK_TYPE_UMTS gives "3g", NETWORK_TYPE_EDGE gives "2g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "3g";
        }
    }

    public String getWifiMacAddress() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        // null when the Wi-Fi service or its connection info is unavailable.
        return info == null ? null : info.getMacAddress();
    }
}
