/*
 * Mutable parameter holder for handover and dispatch API calls, together with the codes used
 * alongside them: DO_* action codes, confirmation-type strings, INTERCEPT_* choices and int
 * request codes. Every instance field starts null, except confirmed, which starts false, and the
 * version, which starts as "1.0". Values go in and out through paired getters and setters, and no
 * call order is required.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class HandoverRequest extends BaseRequest {

    /** API名称 */
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.handover";

    @Override
    public String getAPI_NAME() {
        return null;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    /**
     * All string parameters are explicitly null at construction, so any value the caller does not
     * set reads back as null.
     */
    private String barcode = null;
    private String action = null;
    private String confirmType = null;
    private String licenseNumber = null;
    private String interceptOperate = null;
    private String loadOrderCode = null;
    private String sealNumber = null;
    private String locationCode = null;
    private String batchNo = null;
    private String sealNumberStatus = null;
    private String deviceId = null;
    private String siteId = null;
    /**
     * A boxed Boolean, but the only writers are the false initialiser and setConfirmed's primitive
     * argument, so it never holds null and the unboxing in getConfirmed cannot throw.
     */
    private Boolean confirmed = false;

    /**
     * Confirmation-type strings; INTERCEPT has the same value as the INTERCEPT constants in
     * PackageRequest and BigBagRequestConstant.
     */
    public final static String INTERCEPT = "INTERCEPT_WAYBILL";
    public final static String CANCEL_CONFIRM = "CANCEL_HANDOVER";
    public final static String FLOW_CONFIRM = "HANDOVER_VEHICLE_VERIFY";
    public final static String NOT_MERGED = "B2B_PACKAGE_NOT_MERGED";
    public final static String WITHOUT_DISPATCH_ORDER = "B2B_PACKAGE_WITHOUT_DISPATCH_ORDER";

    /**
     * Each of the five action codes is its own string; DO_CONSIGNMENT_AND_LOADCAR is a separate
     * value and is not built from DO_CONSIGNMENT and DO_LOADCAR.
     */
    public final static String DO_LOADCAR = "INLAND_OPT_HANDOVER";
    public final static String DO_CANCEL_LOADCAR = "INLAND_OPT_CANCEL_HANDOVER";
    public final static String DO_CONSIGNMENT_AND_LOADCAR = "INLAND_OPT_DISPATCH_HANDOVER";
    public final static String DO_CONSIGNMENT = "INLAND_OPT_DISPATCH";
    public final static String DO_CANCEL_CONSIGNMENT = "INLAND_OPT_CANCEL_DISPATCH";

    /**
     * These three intercept choices match the INTERCEPT_* values in PackageRequest and
     * BigBagRequestConstant string for string.
     */
    public final static String INTERCEPT_PASS = "PASS";
    public final static String INTERCEPT_INTERCEPT = "INTERCEPT";
    public final static String INTERCEPT_CHOOSE = "CHOOSE";

    /**
     * All six int codes are distinct, so a comparison against any one of them picks out a single
     * case. NO_CONFIRM and REQUEST_INTERCEPT equal the values in PackageRequest; among the classes
     * shown, the other four are declared only here.
     */
    public final static int NO_CONFIRM = 0;
    public final static int REQUEST_INTERCEPT = 10002;
    public final static int REQUEST_CANCEL = 10042;
    public final static int REQUEST_NOT_MERGED = 10012;
    public final static int REQUEST_FLOW_CONFIRM = 10022;
    public final static int REQUEST_WITHOUT_DISPATCH_ORDER = 10032;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getSealNumber() {
        return sealNumber;
    }

    public void setSealNumber(String sealNumber) {
        this.sealNumber = sealNumber;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getSealNumberStatus() {
        return sealNumberStatus;
    }

    public void setSealNumberStatus(String sealNumberStatus) {
        this.sealNumberStatus = sealNumberStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * Returns a primitive, auto-unboxing the Boolean field.
     */
    public boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Defaults are version "1.0" with both flags false, each changeable per instance.
     */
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
}
