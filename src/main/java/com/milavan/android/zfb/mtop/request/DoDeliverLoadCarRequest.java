/*
 * Describes the call that scans an item onto a vehicle. Endpoint name and version 2.0 are preset,
 * and the caller supplies num, the plate in licenseNum, an optional intercept choice and the
 * confirmFlow flag. The intercept choice is meant to take one of the three public constants. Every
 * field is overwritten by its setter without validation.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 装车扫描运单，确认接口
 */
public class DoDeliverLoadCarRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.vehicle.doconsignmentandvehicle";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts null and, like licenseNum, is only stored, never checked or combined with the plate.
     */
    private String num = null;
    private String licenseNum = null;   // 车牌号
    /**
     * Stays null unless setInterceptOperate is called.
     */
    private String interceptOperate = null; // 拦截到的操作
    /**
     * A primitive flag, so an unset value and an explicit false look the same.
     */
    private boolean confirmFlow = false;

    /**
     * The offered values for interceptOperate; nothing stops other strings from being set. They
     * are declared again in DoConsignmentRequest rather than shared.
     */
    public static final String INTERCEPT_PASS = "PASS";
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";
    public static final String INTERCEPT_CHOOSE = "CHOOSE";


    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }

    public boolean isConfirmFlow() {
        return confirmFlow;
    }

    public void setConfirmFlow(boolean confirmFlow) {
        this.confirmFlow = confirmFlow;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }
}
