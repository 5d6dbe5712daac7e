/*
 * Chooses a scanner adapter by testing the device's maker name for known substrings.
 */
package com.milavan.y2.android.barcode_scanner;

import android.os.Build;

import com.milavan.y2.android.barcode_scanner.alps.AlpsScanner;
import com.milavan.y2.android.barcode_scanner.kaicom.KaicomScanner;
import com.milavan.y2.android.barcode_scanner.seuic.SeuicScanner;
import com.milavan.y2.android.barcode_scanner.smartpeak.SmartPeakScanner;
import com.milavan.y2.android.barcode_scanner.supoin.SupoinScanner;
import com.milavan.y2.android.barcode_scanner.ubx.UbxScanner;

import java.util.Locale;

/**
 * Picks the scanner adapter for the device maker; null on a device without a known scanner.
 */
public class ScannerFactory {

    public static BaseScanner createScanner() {
        // Manufacturer and brand are joined and lowercased with a fixed locale, so matching does
        // not depend on the device language.
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
        // Tests run in this order and the first match wins. A device reporting manufacturer "ubx"
        // and brand "alps" gives "ubx alps", which yields AlpsScanner.
        if (maker.contains("alps")) {
            return new AlpsScanner();
        } else if (maker.contains("kaicom")) {
            return new KaicomScanner();
        } else if (maker.contains("seuic")) {
            return new SeuicScanner();
        } else if (maker.contains("smartpeak")) {
            return new SmartPeakScanner();
        } else if (maker.contains("supoin")) {
            return new SupoinScanner();
        } else if (maker.contains("ubx") || maker.contains("urovo")) {
            return new UbxScanner();
        }
        // Unmatched devices get null rather than an exception, and each call builds a new adapter.
        return null;
    }
}
