/*
 * Holder with four public fields for one Wi-Fi scan entry: ssid, bssid, frequency and level.
 */
package com.milavan.ntms.app.zpb.utils;

public class WifiScanResult {
    public String ssid;
    public String bssid;
    public int frequency;
    public int level;
}
