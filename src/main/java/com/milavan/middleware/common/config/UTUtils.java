/*
 * Sends user-tracking hits to the default UTAnalytics tracker: clicks built from a page's UTPages
 * name and a control name, and custom events for device type, utdid, and the start and end of mtop
 * requests. init stores the debug flag and registers the application with UTAnalytics. Every hit
 * goes through send, which catches exceptions and prints them only in debug. Trace lines go to
 * TLog instead, with their parts joined by " | ".
 */
package com.milavan.middleware.common.config;

import android.app.Application;

import com.milavan.middleware.common.config.annotation.UTPages;
import com.taobao.tao.log.TLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * User tracking: clicks of a page, custom events, the user account, and trace lines written to
 * TLog.
 */
public class UTUtils {

    private static final String TRACE_MODULE = "zpb";
    private static final String TRACE_TAG = "trace";

    private static final String EVENT_DEVICE_TYPE = "device_type";
    private static final String EVENT_UTDID = "utdid";
    private static final String EVENT_MTOP_START = "mtop_request_start";
    private static final String EVENT_MTOP_END = "mtop_request_end";

    /**
     * Set by init; it only decides whether send prints the stack trace of a caught exception.
     */
    private static boolean sDebug;

    public static void init(Application application, boolean debug) {
        sDebug = debug;
        UTAnalytics.getInstance().setAppApplicationInstance(application, null);
    }

    /**
     * A click on the page the annotation names; pages without one are not reported.
     */
    public static void controlEvent(UTPages page, String controlName) {
        if (page == null || controlName == null) {
            return;
        }
        // page.name() is the annotation's element, the page name the tracker reports, not the
        // annotation type's name.
        send(new UTHitBuilders.UTControlHitBuilder(page.name(), controlName).build());
    }

    /**
     * A call made from the page the annotation names.
     */
    public static void callEvent(UTPages page) {
        // Reported as a click on a control named "call" on that page.
        controlEvent(page, "call");
    }

    public static void eventDeviceType(boolean isPDA) {
        send(new UTHitBuilders.UTCustomHitBuilder(EVENT_DEVICE_TYPE)
                .setProperty("type", isPDA ? "pda" : "phone").build());
    }

    public static void eventUtdid(String utdid, String siteName, String loginId) {
        send(new UTHitBuilders.UTCustomHitBuilder(EVENT_UTDID)
                .setProperty("utdid", utdid)
                .setProperty("site", siteName)
                .setProperty("loginId", loginId).build());
    }

    public static void traceMtopRequestStart(String api) {
        send(new UTHitBuilders.UTCustomHitBuilder(EVENT_MTOP_START).setProperty("api", api).build());
    }

    public static void traceMtopRequestEnd(String api, String retCode, String sessionFlag) {
        send(new UTHitBuilders.UTCustomHitBuilder(EVENT_MTOP_END)
                .setProperty("api", api)
                .setProperty("retCode", retCode)
                .setProperty("session", sessionFlag).build());
    }

    public static void updateUserAccount(String nick, String userId) {
        UTAnalytics.getInstance().updateUserAccount(nick, userId);
    }

    public static void writeTrace(String msg) {
        TLog.logi(TRACE_MODULE, TRACE_TAG, msg);
    }

    public static void writeTrace(String msg, String detail) {
        // Example: writeTrace("login", "ok") logs "login | ok"; a null part shows as "null".
        writeTrace(msg + " | " + detail);
    }

    public static void writeTrace(String msg, String detail, String extra) {
        writeTrace(msg + " | " + detail + " | " + extra);
    }

    /**
     * Any exception while sending is caught here, so a tracking failure never reaches the caller.
     */
    private static void send(Map<String, String> hit) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hit);
        } catch (Exception e) {
            if (sDebug) {
                e.printStackTrace();
            }
        }
    }
}
