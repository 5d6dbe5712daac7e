/*
 * Holds the inputs for the call named by API_NAME at version "2.0": a barcode, a waybill number, a
 * setPkgNum value, a changePkg flag, an rdcFlowType and an interceptOperate choice. Three public
 * constants list the intercept values the class knows, but setInterceptOperate stores any string.
 * interceptOperate stays null until set, so an unset choice is distinct from each of the three.
 */
package com.milavan.android.zfb.mtop.request;

public class DopackageRequest extends BaseRequest {

    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";
    public static final String INTERCEPT_PASS = "PASS";
    public static final String INTERCEPT_CHOOSE = "CHOOSE";

    private String API_NAME = "mtop.milavan.dms.practice.package.dopackage";
    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Because the field is itself named setPkgNum, its accessors become getSetPkgNum and
     * setSetPkgNum, and a rename must carry both along.
     */
    private String setPkgNum = null;
    /**
     * A primitive, so it defaults to false and cannot be null, unlike the string fields around it.
     */
    private boolean changePkg = false;
    private String barcode = null;
    private String wayBillNum = null;
    private String rdcFlowType = null;

    private String interceptOperate = null;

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

    public String getSetPkgNum() {
        return setPkgNum;
    }

    public void setSetPkgNum(String setPkgNum) {
        this.setPkgNum = setPkgNum;
    }

    public boolean isChangePkg() {
        return changePkg;
    }

    public void setChangePkg(boolean changePkg) {
        this.changePkg = changePkg;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getWayBillNum() {
        return wayBillNum;
    }

    public void setWayBillNum(String wayBillNum) {
        this.wayBillNum = wayBillNum;
    }

    public String getRdcFlowType() {
        return rdcFlowType;
    }

    public void setRdcFlowType(String rdcFlowType) {
        this.rdcFlowType = rdcFlowType;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }
}
