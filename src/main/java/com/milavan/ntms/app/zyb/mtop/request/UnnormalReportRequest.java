/*
 * The exception report sent by a driver: who is reporting (driverId, license), which schedule,
 * where it happened, the cause, a remark and the image addresses. The MtopApi annotation ties the
 * class to the API name and to UnnormalReportResponse as the reply type. Every field is private,
 * with a plain getter and setter and no validation, so the caller must fill each field it needs
 * before sending.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.UnnormalReportResponse;

/**
 * 异常上报: a driver's exception report on a schedule, with position, cause, remark and the
 * comma-joined addresses of the uploaded images.
 */
@MtopApi(clazz = UnnormalReportResponse.class,
        api = "mtop.milavan.tms.trans.driver.unnormalreport")
public class UnnormalReportRequest extends BaseRequest {
    private String driverId;
    private String license;
    private String scheduleCode;
    /**
     * Stored as doubles that default to 0.0, so an unset position cannot be told apart from a real
     * zero coordinate.
     */
    private double lng;
    private double lat;
    /**
     * A readable description of the place, sent alongside the numeric lng/lat.
     */
    private String locationDetail;
    /**
     * The cause is sent twice: as a code, and as the text the user saw or typed.
     */
    private String exceptionCauseCode;
    private String exceptionCauseText;
    /**
     * One string holding every address; the caller joins them before setting it.
     */
    private String imageUrl;
    private String remark;

    /**
     * Unlike the other requests, this one calls the no-argument BaseRequest constructor and takes
     * no res value.
     */
    public UnnormalReportRequest() {
        super();
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getScheduleCode() {
        return scheduleCode;
    }

    public void setScheduleCode(String scheduleCode) {
        this.scheduleCode = scheduleCode;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public String getExceptionCauseCode() {
        return exceptionCauseCode;
    }

    public void setExceptionCauseCode(String exceptionCauseCode) {
        this.exceptionCauseCode = exceptionCauseCode;
    }

    public String getExceptionCauseText() {
        return exceptionCauseText;
    }

    public void setExceptionCauseText(String exceptionCauseText) {
        this.exceptionCauseText = exceptionCauseText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
