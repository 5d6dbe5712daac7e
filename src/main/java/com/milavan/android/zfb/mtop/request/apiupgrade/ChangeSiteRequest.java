/*
 * Mutable parameter holder for a site-change API call. It holds the API name, version "1.0", two
 * false flags, a barcode, a target site code, a backward marker, a site name or short code, and
 * paging values. The action starts as INLAND_OPT_CHANGE_SITE. All fields are read and written
 * through paired getters and setters, and no call order is required.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class ChangeSiteRequest extends BaseRequest {
    private static final String ACTION_INLAND_OPT_CHANGE_SITE = "INLAND_OPT_CHANGE_SITE";

    /**
     * This accessor pair sits above the isBackward field it reads and writes; Java resolves field
     * references anywhere in the class body, so the order has no effect.
     */
    public boolean isBackward() {
        return isBackward;
    }

    public void setBackward(boolean isBackward) {
        this.isBackward = isBackward;
    }

    /**
     * API名称
     */
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.change.site";

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    private String barcode = null;
    private String targetSiteCode;
    /**
     * Defaults to false, so isBackward() reports false until setBackward(true) is called.
     */
    private boolean isBackward = false;
    private String siteNameOrShortCode = null;
    /**
     * Both paging values start at 0 for a new object, and siteNameOrShortCode starts null.
     */
    private long pageSize = 0;
    private long currentPage = 0;
    private String action = ACTION_INLAND_OPT_CHANGE_SITE;

    public String getSiteNameOrShortCode() {
        return siteNameOrShortCode;
    }

    public void setSiteNameOrShortCode(String siteNameOrShortCode) {
        this.siteNameOrShortCode = siteNameOrShortCode;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTargetSiteCode() {
        return targetSiteCode;
    }

    public void setTargetSiteCode(String targetSiteCode) {
        this.targetSiteCode = targetSiteCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
