/*
 * Static wrappers around the UT analytics default tracker for page lifecycle events, SPM fields
 * and control hits. Each public method first consults needStatistics. The control-hit methods also
 * pass checkUtCondition, which needs a control name plus either an explicit page name or a page
 * the tracker already has open; a failed check logs and drops the event. Page methods act on the
 * page object given, while updateSpmUrl stages fields for whichever page opens next. ctrlShow
 * reuses the ctrlClick overloads, so exposures and clicks share one validation path.
 */
package com.milavan.y2.android.y2library.component.ut;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.y2.android.y2library.utils.LogUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具
 */
public final class MilavanStatistics {
    /**
     * Property key written into a page's properties by updateSpmPage and into control hits by the
     * five-argument updateSpmUrlNoPage.
     */
    private static final String PARAM_SPM_CNT = "spm-cnt";
    /**
     * Property key staged for the next page by updateSpmUrl and attached to control hits by both
     * updateSpmUrlNoPage overloads that build hits.
     */
    private static final String PARAM_SPM_URL = "spm-url";
    private static String TAG = "MilavanStatistics";

    /**
     * 页面展示统计。
     * <p>
     * 使用注意：
     * 和{@link MilavanStatistics#pageDisAppear}成对出现。
     * </p>
     * @param obj
     */
    public static void pageAppear(Object obj) {
        if (!needStatistics()) return;
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(obj);
    }

    /**
     * 页面消失统计。
     * <p>
     * 使用注意：
     * 和{@link MilavanStatistics#pageAppear}成对出现。
     * </p>
     * @param obj
     */
    public static void pageDisAppear(Object obj) {
        if (!needStatistics()) return;
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(obj);
    }

    /**
     * 以指定页面名称统计页面展示。
     * <p>
     * 使用注意：
     * 和{@link MilavanStatistics#pageDisAppear}成对出现。
     * </p>
     * @param obj
     * @param pageName
     */
    public static void pageAppear(Object obj, String pageName) {
        if (!needStatistics()) return;
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(obj, pageName);
    }

    /**
     * 跳过当前页面的统计。
     * @param activity
     */
    public static void skipPage(Activity activity) {
        if (!needStatistics()) return;
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    /**
     * fragment的统计：结束当前页面后重新开始页面统计
     *
     * @param activity
     */
    public static void fragmentAppear(Activity activity) {
        if (!needStatistics()) return;
        // Closing the activity's open page before reopening it splits one activity into separate
        // page records, one for each fragment shown.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
    }

    /**
     * fragment的统计：结束当前页面后以指定页面名称重新开始页面统计
     *
     * @param activity
     * @param pageName
     */
    public static void fragmentAppear(Activity activity, String pageName) {
        if (!needStatistics()) return;
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageName);
    }

    /**
     * 更新页面的SPM-CNT字段。
     * @param obj
     * @param spm
     */
    public static void updateSpmPage(Object obj, String spm) {
        if (!needStatistics()) return;
        // Both inputs are required; a null page object or an empty spm returns without touching
        // the tracker, and the caller gets no error.
        if (obj == null || TextUtils.isEmpty(spm)) return;
        // A fresh map per call carries only spm-cnt and is handed to updatePageProperties for that
        // page object.
        Map<String, String> properties = new HashMap<>();
        properties.put(PARAM_SPM_CNT, spm);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(obj, properties);
    }

    /**
     * 更新下一个页面的SPM-URL字段
     * @param spm
     */
    public static void updateSpmUrl(String spm) {
        // Delegates with no extra pair; the null key and value fail the check in the
        // three-argument overload, so only spm-url is staged.
        updateSpmUrl(spm, null, null);
    }

    /**
     * 更新下一个页面的SPM-URL字段
     * @param spm
     * @param key
     * @param value
     */
    public static void updateSpmUrl(String spm, String key, String value) {
        if (!needStatistics()) return;
        if (TextUtils.isEmpty(spm)) return;
        if (!needStatistics()) return;
        Map<String, String> properties = new HashMap<>();
        properties.put(PARAM_SPM_URL, spm);
        // The extra pair is added only when both key and value are non-null; for example
        // updateSpmUrl("a.b", "from", null) stages just spm-url.
        if (key != null && value != null) properties.put(key ,value);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    /**
     * 设置现在页面的spm链接，用于没有页面信息的调用
     * @param ctrlName
     * @param spmUrl
     */
    public static void updateSpmUrlNoPage(String ctrlName, String spmUrl) {
        if (!needStatistics()) return;
        // Passing a null page name makes the three-argument overload build a hit without a page,
        // so checkUtCondition then requires the tracker to have a current page.
        updateSpmUrlNoPage(null, ctrlName, spmUrl);
    }

    /**
     * 设置现在页面的spm链接，用于没有页面信息的调用
     * @param pageName
     * @param ctrlName
     * @param spmUrl
     */
    public static void updateSpmUrlNoPage(String pageName, String ctrlName, String spmUrl) {
        if (!checkUtCondition(pageName, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder;
        // Without a page name the builder is created from the control name alone.
        if (pageName == null) {
            builder = new UTHitBuilders.UTControlHitBuilder(ctrlName);
        } else {
            builder = new UTHitBuilders.UTControlHitBuilder(pageName, ctrlName);
        }
        builder.setProperty(PARAM_SPM_URL, spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 设置现在页面的spm链接，用于没有页面信息的调用
     * @param pageName
     * @param ctrlName
     * @param spmUrl
     * @param spmCnt
     * @param properties
     */
    public static void updateSpmUrlNoPage(String pageName, String ctrlName, String spmUrl, String spmCnt, HashMap<String, String> properties) {
        if (!checkUtCondition(pageName, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder;
        if (pageName == null) {
            builder = new UTHitBuilders.UTControlHitBuilder(ctrlName);
        } else {
            builder = new UTHitBuilders.UTControlHitBuilder(pageName, ctrlName);
        }
        // The bulk map goes in first, and spm-cnt and spm-url are set after it, in that order.
        builder.setProperties(properties);
        builder.setProperty(PARAM_SPM_CNT, spmCnt);
        builder.setProperty(PARAM_SPM_URL, spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 动态更改页面名称
     *
     * @param page
     * @param pageName
     */
    public static void updatePageName(Object page, String pageName) {
        if (!needStatistics()) return;
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    /**
     * 页面控件统计-点击事件
     *
     * @param ctrlName 点击控件名称(无格式规范)
     */
    public static void ctrlClick(String ctrlName) {
        // Only this overload logs its own message when validation fails; the others drop the event
        // with just checkUtCondition's log.
        if (!checkUtCondition(null, ctrlName)) {
            LogUtil.e(TAG, "ctrlClick interrupt.");
            return;
        }
        if (!needStatistics()) return;
        // formatCtrlName returns the name unchanged, so the control name is sent exactly as given.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(formatCtrlName(ctrlName));
        // Send a custom non-page hit
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面控件统计-点击事件
     *
     * @param pageName 页面名称
     * @param ctrlName 点击控件名称(无格式规范)
     */
    public static void ctrlClick(String pageName, String ctrlName) {
        if (!checkUtCondition(pageName, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, formatCtrlName(ctrlName));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面控件统计-点击事件
     *
     * @param ctrlName 点击控件名称(无格式规范)
     * @param k
     * @param v
     */
    public static void ctrlClick(String ctrlName, String k, String v) {
        if (!checkUtCondition(null, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(formatCtrlName(ctrlName));
        builder.setProperty(k, v);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面控件统计-点击事件
     *
     * @param pageName 页面名称
     * @param ctrlName 控件信息
     * @param k        参数名称
     * @param v        参数值
     */
    public static void ctrlClick(String pageName, String ctrlName, String k,
                                 String v) {
        if (!checkUtCondition(pageName, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
                pageName, formatCtrlName(ctrlName));
        builder.setProperty(k, v);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面控件统计-点击事件,该接口用于多参数统计
     *
     * @param ctrlName   点击控件信息
     * @param properties 参数信息
     */
    public static void ctrlClick(String ctrlName,
                                 HashMap<String, String> properties) {
        if (!checkUtCondition(null, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(formatCtrlName(ctrlName));
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面控件统计-点击事件,该接口用于多参数统计
     *
     * @param pageName   页面信息
     * @param ctrlName   点击控件信息
     * @param properties 参数信息
     */
    public static void ctrlClick(String pageName, String ctrlName,
                                 HashMap<String, String> properties) {
        if (!checkUtCondition(pageName, ctrlName)) return;
        if (!needStatistics()) return;
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, formatCtrlName(ctrlName));
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面控件统计-曝光事件
     *
     * @param ctrlName 曝光控件名称(无格式规范)
     */
    public static void ctrlShow(String ctrlName) {
        if (!needStatistics()) return;
        // An exposure is a control hit carrying _field_event_id with a fixed value, sent through
        // the matching ctrlClick overload, so it gets the same validation as a click.
        ctrlClick(ctrlName, "_field_event_id", "2201");
    }

    /**
     * 页面控件统计-曝光事件
     *
     * @param pageName 页面名称
     * @param ctrlName 曝光控件名称(无格式规范)
     */
    public static void ctrlShow(String pageName, String ctrlName) {
        if (!needStatistics()) return;
        ctrlClick(pageName, ctrlName, "_field_event_id", "2201");
    }

    /**
     * 页面控件统计-曝光事件,该接口用于多参数统计
     *
     * @param ctrlName   曝光控件信息
     * @param properties 参数信息
     */
    public static void ctrlShow(String ctrlName, HashMap<String, String> properties) {
        if (!needStatistics()) return;
        // The caller's map is changed in place, so it still holds _field_event_id after the call;
        // a null map skips the put and is passed on as it is.
        if (properties != null) {
            properties.put("_field_event_id", "2201");
        }
        ctrlClick(ctrlName, properties);
    }

    /**
     * 检查是否满足埋点条件
     *
     * @param pageName
     * @param ctrlName
     * @return true: 满足条件, false: 不满足条件
     */
    private static boolean checkUtCondition(String pageName, String ctrlName) {
        // An empty or null control name always rejects the hit.
        if (TextUtils.isEmpty(ctrlName)) {
            LogUtil.e(TAG, "checkUtCondition ctrl is invalid.");
            return false;
        }
        // The page can come from the argument or from the tracker's current page; for example
        // ctrlClick("Button_Login") with no page name gets through only if getCurrentPageName
        // returns a non-empty name.
        if (TextUtils.isEmpty(pageName) && TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            LogUtil.e(TAG, "checkUtCondition pageName is invalid.");
            return false;
        }
        return true;
    }

    /**
     * Passes the name through unchanged; all six ctrlClick overloads route the control name
     * through it before building the hit.
     */
    @NonNull
    private static String formatCtrlName(String ctrlName) {
        return ctrlName;
    }

    /**
     * Gate checked by every public method, either directly or through the method it delegates to;
     * it returns true, so as written the gate never stops a call.
     */
    private static boolean needStatistics() {
        return true;
    }
}
