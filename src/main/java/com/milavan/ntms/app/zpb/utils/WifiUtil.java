/*
 * Builds a list of nearby Wi-Fi access points from the system WifiManager's last scan results and
 * keeps it in one shared instance. getWifiList copies entries with a non-empty SSID, up to a
 * configured maximum, into WifiScanResult objects. It reuses that list for five seconds before
 * rebuilding it, so every caller sees the same mutable list.
 */
package com.milavan.ntms.app.zpb.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.config.Config;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    public static final String KEY_WIFI_ENABLE_TIPS_COUNT = "key_wifi_tips_count";
    /**
     * Time of the last rebuild, compared with MIN_WIFI_SCAN_TIME (5000 ms) to decide whether the
     * cached list can be returned.
     */
    private long lastWifiTime = 0;
    private static final int MIN_WIFI_SCAN_TIME = 5 * 1000;

    private List<WifiScanResult> wifiScanResults = new ArrayList<>();

    private static class Holder {
        private static WifiUtil singleton = new WifiUtil();
    }


    public static WifiUtil getInstance() {
        return WifiUtil.Holder.singleton;
    }

    public List<WifiScanResult> getWifiList(Context context) {
        if (context == null) {
            return null;
        }
        // An empty list is never served from the cache, so a scan with no named networks is
        // retried on every call. A rebuild at t=0 is reused at t=3000 ms and redone at t=6000 ms.
        if (wifiScanResults != null && !wifiScanResults.isEmpty() && System.currentTimeMillis() - lastWifiTime < MIN_WIFI_SCAN_TIME) {
            return wifiScanResults;
        }
        wifiScanResults.clear();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> mResultList = wifiManager.getScanResults();
        int maxCount = 30;
        JSONObject jsonObject = Config.getOrangeConfig();
        if (jsonObject != null && jsonObject.containsKey("maxWifiNum")) {
            maxCount = jsonObject.getIntValue("maxWifiNum");
        }
        if (mResultList != null && mResultList.size() > 0) {
            // maxWifiNum from the config replaces the default of 30. With 45 results and the
            // default, only the first 30 are examined, and blank SSIDs among them make the list
            // shorter.
            int max = mResultList.size() < maxCount ? mResultList.size() : maxCount;
            for (int i = 0; i < max; i++) {
                ScanResult scanResult = mResultList.get(i);
                if (!scanResult.SSID.isEmpty()) {
                    WifiScanResult wifiScanResult = new WifiScanResult();
                    wifiScanResult.bssid = scanResult.BSSID;
                    wifiScanResult.level = scanResult.level;
                    wifiScanResult.ssid = scanResult.SSID;
                    wifiScanResult.frequency = scanResult.frequency;
                    wifiScanResults.add(wifiScanResult);
                }
            }
        }
        lastWifiTime = System.currentTimeMillis();
        return wifiScanResults;
    }
}
