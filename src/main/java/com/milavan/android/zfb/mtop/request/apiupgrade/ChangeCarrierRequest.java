/*
 * Mutable parameter holder for a carrier-change API call. Besides the API name, version "1.0" and
 * two flags that start false, it carries a barcode, carrier text and codes, and paging values.
 * Unlike the bigbag request, its action starts as INLAND_OPT_CHANGE_CARRIER, so setAction is only
 * needed to send a different code. All fields go through plain getters and setters.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class ChangeCarrierRequest extends BaseRequest {
    /**
     * Private, so this code string reaches callers only as the initial value of the action field.
     */
    private static final String ACTION_INLAND_OPT_CHANGE_CARRIER = "INLAND_OPT_CHANGE_CARRIER";
    /**
     * API名称
     */
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.change.carrier";

    /**
     * API版本号
     */
    private String VERSION = "1.0";

    /**
     * API是否需要ECODE
     */
    private boolean NEED_ECODE = false;

    /**
     * API是否需要SESSION
     */
    private boolean NEED_SESSION = false;
    private String carrierInfo = null;
    private String barcode;
    /**
     * The paging values are primitive longs that start at 0, so an unset page size or page number
     * reads back as 0 rather than null.
     */
    private long pageSize = 0;
    private long currentPage = 0;
    /**
     * 快递商简码
     */
    private String carrierCode;
    /**
     * cpCode and carrierCode are separate fields; setting one leaves the other unchanged.
     */
    private String cpCode;
    /**
     * 操作类型
     */
    private String action = ACTION_INLAND_OPT_CHANGE_CARRIER;

    /**
     * 获取API名称
     *
     * @return API_NAME API名称
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * 录入API名称
     *
     * @param apiName API名称
     */
    public void setAPI_NAME(String apiName) {
        API_NAME = apiName;
    }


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

    public String getCarrierInfo() {
        return carrierInfo;
    }

    public void setCarrierInfo(String carrierInfo) {
        this.carrierInfo = carrierInfo;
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

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }
}
