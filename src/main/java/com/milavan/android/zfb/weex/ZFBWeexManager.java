/*
 * Maps each distribution-centre Weex page to its URL. Every getter passes one fixed page tag to
 * url, which asks the WeexPageManager singleton. Nothing is cached or held here, so each call asks
 * again.
 */
package com.milavan.android.zfb.weex;

import com.milavan.middleware.common.hybrid.weex.WeexPageManager;

/**
 * The Weex pages of the distribution centre, by their page tags in WeexPageManager (remote
 * config first, then the built-in defaults).
 */
public class ZFBWeexManager {

    /**
     * Returns whatever getWxPageUrl gives for the tag, unchanged; the tag string must match the
     * key the page manager holds exactly.
     */
    private static String url(String tag) {
        return WeexPageManager.instance().getWxPageUrl(tag);
    }

    /**
     * This tag and the attendance page's tag start with "/zfb/" while the others start with
     * "/zpb/", so a new tag must copy the prefix its page is registered under.
     */
    public static String getWxPageCalculateWage() {
        return url("/zfb/wxPageCalculateWage");
    }

    /**
     * The "Url" suffix of some getters is not part of the tag: this getter asks for
     * "/zpb/wxPageCommonSorting".
     */
    public static String getWxPageCommonSortingUrl() {
        return url("/zpb/wxPageCommonSorting");
    }

    public static String getWxPageGLOBAL_ABNORMAL_PASS() {
        return url("/zpb/wxPageGLOBAL_ABNORMAL_PASS");
    }

    public static String getWxPageGLOBAL_BIG_BAG_CANCEL_GROUP() {
        return url("/zpb/wxPageGLOBAL_BIG_BAG_CANCEL_GROUP");
    }

    public static String getWxPageGLOBAL_BIG_BAG_REJECT() {
        return url("/zpb/wxPageGLOBAL_BIG_BAG_REJECT");
    }

    public static String getWxPageGLOBAL_BIG_BAG_SIGNIN() {
        return url("/zpb/wxPageGLOBAL_BIG_BAG_SIGNIN");
    }

    public static String getWxPageGLOBAL_CONTRABAND_REGISTER() {
        return url("/zpb/wxPageGLOBAL_CONTRABAND_REGISTER");
    }

    public static String getWxPageGLOBAL_CORRELATION_CHECK() {
        return url("/zpb/wxPageGLOBAL_CORRELATION_CHECK");
    }

    public static String getWxPageGLOBAL_MARK_MATERIAL() {
        return url("/zpb/wxPageGLOBAL_MARK_MATERIAL");
    }

    public static String getWxPageGLOBAL_PACKAGE_NO_CANCEL_GROUP() {
        return url("/zpb/wxPageGLOBAL_PACKAGE_NO_CANCEL_GROUP");
    }

    public static String getWxPageGLOBAL_REJECT() {
        return url("/zpb/wxPageGLOBAL_REJECT");
    }

    public static String getWxPageGLOBAL_SENSITIVE_MARK() {
        return url("/zpb/wxPageGLOBAL_SENSITIVE_MARK");
    }

    public static String getWxPageGlobalHandoverInverse() {
        return url("/zpb/wxPageGlobalHandoverInverse");
    }

    public static String getWxPageGlobalHandoverReceive() {
        return url("/zpb/wxPageGlobalHandoverReceive");
    }

    public static String getWxPageGlobalQueryWaybill() {
        return url("/zpb/wxPageGlobalQueryWaybill");
    }

    public static String getWxPageGpUnloadUrl() {
        return url("/zpb/wxPageGpUnload");
    }

    public static String getWxPageGroupBigBagUrl() {
        return url("/zpb/wxPageGroupBigBag");
    }

    /**
     * The tag is wxPageKaoQinIdCard, not the method's name; tags here do not always follow the
     * getter names.
     */
    public static String getWxPageKaoQinScanIdCardWage() {
        return url("/zfb/wxPageKaoQinIdCard");
    }

    public static String getWxPageLayPalletUrl() {
        return url("/zpb/wxPageLayPallet");
    }

    public static String getWxPageLoadingHandoverUrl() {
        return url("/zpb/wxPageLoadingHandover");
    }

    public static String getWxPageLockVehicleUrl() {
        return url("/zpb/wxPageLockVehicle");
    }

    public static String getWxPagePickingOutUrl() {
        return url("/zpb/wxPagePickingOut");
    }

    public static String getWxPageQueryBigBagUrl() {
        return url("/zpb/wxPageQueryBigBag");
    }

    public static String getWxPageReceivingBatchUrl() {
        return url("/zpb/wxPageReceivingBatch");
    }

    public static String getWxPageUnlockContainerUrl() {
        return url("/zpb/wxPageUnlockContainer");
    }

    public static String getWxPageUnlockVehicleUrl() {
        return url("/zpb/wxPageUnlockVehicle");
    }
}
