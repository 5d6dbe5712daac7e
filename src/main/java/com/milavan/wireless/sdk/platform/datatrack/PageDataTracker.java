/*
 * Static wrappers around the UT analytics tracker that report page appearance and disappearance,
 * page names, page and next-page properties, and custom control hits. Nearly every method returns
 * at once when LegoXInitor.IS_SIMPLE_DEBUG is true, so nothing reaches the tracker in that mode.
 * Page-level calls on the default tracker are keyed by Activity or Context, while
 * updatePageProperties goes through UTPageHitHelper with no page argument. SPM values come from
 * SpmManager: spm-cnt is attached to the current page, and spm-url is queued for the next page.
 * Many methods catch Exception and only print the stack trace.
 */
package com.milavan.wireless.sdk.platform.datatrack;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.milavan.bgx.spm.SpmManager;
import com.milavan.wireless.sdk.platform.LegoXInitor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

public class PageDataTracker {

    public static void skipPage(Activity activity) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    /**
     * Unlike pageAppear, this makes one call to the default tracker's pageAppearDonotSkip instead
     * of UTPageHitHelper plus updatePageName, and it has no try/catch.
     */
    public static void pageAppearOnSkip(Activity activity, String pageName) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageName);
    }

    public static void pageDisAppear(Activity activity) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            UTPageHitHelper.getInstance().pageDisAppear(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pageAppear(Activity activity, String pageName) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            // The page is marked as appearing first and only then renamed on the same activity; if
            // the first call throws, the name update is skipped and the exception is only printed.
            UTPageHitHelper.getInstance().pageAppear(activity);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePageName(Activity activity, String pageName) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePageSpmCnt(Activity activity) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            Map<String, String> map = new HashMap<>();
            // The key is always put, even if getCntSpm returns an empty or null value, unlike
            // onWeexPageShow, which leaves out an empty spm.
            map.put("spm-cnt", SpmManager.getCntSpm(activity));
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePageProperties(String key, String value) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            // A null or empty key is ignored, while a null value is stored in the map as is.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            UTPageHitHelper.getInstance().updatePageProperties(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's map straight to UTPageHitHelper, without the empty-key check of the
     * single-pair overload.
     */
    public static void updatePageProperties(HashMap<String, String> pageProperties) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            UTPageHitHelper.getInstance().updatePageProperties(pageProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onWeexPageShow(Activity activity, String pageName) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // spm-cnt is added only when SpmManager returns a non-empty value; enter then gets a
            // null URL, so updatePageUrl is skipped.
            String spm = SpmManager.getCntSpm(activity);
            if (!TextUtils.isEmpty(spm)) {
                hashMap.put("spm-cnt", spm);
            }
            enter(activity, pageName, null, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the page name first, then the properties only if the map is non-null and non-empty,
     * then the URL only if pageUrl is non-empty, parsed with Uri.parse.
     */
    private static void enter(Context context, String pageName, String pageUrl, Map<String, String> pageProperty) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
        if (pageProperty != null && pageProperty.size() > 0)
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, pageProperty);
        if (!TextUtils.isEmpty(pageUrl))
            UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(context, Uri.parse(pageUrl));
    }

    public static void updateNextProp(Context context, String pageName) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        Map<String, String> properties = new HashMap<String, String>();
        // spm-url is computed from the page name and sent through updateNextPageProperties, which
        // targets the next page rather than the current one.
        properties.put("spm-url", SpmManager.getSpm(context, pageName));
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    public static void updateNextProp(Context context, Class pageClass) {
        Map<String, String> properties = new HashMap<String, String>();
        // Same as the name overload, but spm-url is derived from the page class.
        properties.put("spm-url", SpmManager.getSpm(context, pageClass));
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    public static void customHit(String eventId, String controlName, Map<String, String> properties, long eventTimestamp) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        // Returns quietly if the analytics singleton or its default tracker is null.
        if (UTAnalytics.getInstance() == null || UTAnalytics.getInstance().getDefaultTracker() == null) {
            return;
        }
        // A hit with a null eventId or controlName is dropped silently. A null properties map is
        // replaced with an empty one.
        if (eventId == null || controlName == null) {
            return;
        }
        if (properties == null) {
            properties = new HashMap();
        }

        // Builds a control hit from eventId and controlName, attaches the properties, then sends
        // it on the default tracker.
        UTHitBuilders.UTControlHitBuilder controlBuilder = new UTHitBuilders.UTControlHitBuilder(eventId,controlName);
        controlBuilder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(controlBuilder.build());
    }

    public static void customHit(String eventId, String controlName, Map<String, String> properties) {
        if (LegoXInitor.IS_SIMPLE_DEBUG) return;
        // Delegates with a timestamp of 0.
        customHit(eventId, controlName, properties, 0);
    }
}
