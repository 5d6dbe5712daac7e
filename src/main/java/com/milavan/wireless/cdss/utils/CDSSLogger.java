package com.milavan.wireless.cdss.utils;

import android.util.Log;

import com.milavan.wireless.cdss.CDSSContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data-sync log (printed in debug mode) and its error reports (kept for the monitor). */
public final class CDSSLogger {

    private static final String TAG = "CDSS";
    private static final List<String> sReports = Collections.synchronizedList(new ArrayList<String>());

    private CDSSLogger() {
    }

    public static void i(String tag, String... msgs) {
        if (CDSSContext.sIsDebugMode) {
            StringBuilder sb = new StringBuilder();
            for (String m : msgs) {
                sb.append(m).append(' ');
            }
            Log.i(TAG, tag + ": " + sb.toString().trim());
        }
    }

    /** Records an error of a point (e.g. "dorado_mtop") with its code. */
    public static void reportLog(String point, int code) {
        sReports.add(point + ":" + code);
        i("report", point, String.valueOf(code));
    }

    /** The reports made so far, oldest first. */
    public static List<String> getReports() {
        return new ArrayList<>(sReports);
    }
}
