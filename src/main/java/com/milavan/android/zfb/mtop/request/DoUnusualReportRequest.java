/*
 * Gathers one exception report for the call named by API_NAME at version "1.0": cause text and
 * code, a license, a driver id, a longitude/latitude pair and a load order code. Each field is an
 * independent slot with no cross-checks, so a report can carry any subset of them with the rest
 * null. getAPI_NAME overrides BaseRequest.
 */
package com.milavan.android.zfb.mtop.request;

public class DoUnusualReportRequest extends BaseRequest{
    private String API_NAME ="mtop.milavan.tms.trans.driver.doexception";
    private String VERSION="1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Text and code are separate fields, and nothing here keeps them consistent, so changing one
     * leaves the other as it was.
     */
    private String exceptionCauseText;
    private String exceptionCauseCode;
    private String license;
    private String driverId;
    /**
     * A boxed Double, so a missing position stays null instead of 0.0, which would be a real
     * coordinate. lng and lat are set separately, so one can be present without the other.
     */
    private Double lng;
    private Double lat;
    private String loadOrderCode;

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

    public String getExceptionCauseText() {
        return exceptionCauseText;
    }

    public void setExceptionCauseText(String exceptionCauseText) {
        this.exceptionCauseText = exceptionCauseText;
    }

    public String getExceptionCauseCode() {
        return exceptionCauseCode;
    }

    public void setExceptionCauseCode(String exceptionCauseCode) {
        this.exceptionCauseCode = exceptionCauseCode;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
