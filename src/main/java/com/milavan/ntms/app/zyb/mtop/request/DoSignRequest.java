/*
 * Holds the parameters of the dosign api, which submits a delivery sign-off, with DoSignResponse
 * as the reply type. The string constants give the codes for the sign types and one sign method.
 * The fields carry what was signed and rejected, signature images, position and a fence flag. The
 * request is made from res through the BaseRequest constructor; most setters return void, while
 * setPicUrl and setToCode return this and can be chained.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;

/**
 * 配单签收提交接口
 */
@MtopApi(clazz = DoSignResponse.class, api = "mtop.milavan.tms.trans.retail.dosign")
public class DoSignRequest extends BaseRequest {
    /**
     * The codes are Strings, not ints, so comparisons against them need equals rather than ==.
     */
    public final static String SING_TYPE_SCAN = "1";//回单扫描签收
    public final static String SING_TYPE_DZQM = "2"; //电子签名签收
    public final static String SING_TYPE_PHOTO = "3";//拍照签收
    public final static String SING_METHOD_ALL = "600";

    /**
     * Waybill lists are carried as a single String each, so any joining or encoding is the
     * caller's job; this class neither splits nor validates them.
     */
    private String waybillList;
    private String scheduleCenterCode;
    private String remark;
    private String picUrl;
    private String signMethod;
    private String orderCode;
    /**
     * Longitude and latitude share one String; this class fixes neither their order nor a
     * separator.
     */
    private String lonLat;
    private String refuseCause;
    private String transOrderCode;
    private String esignCause;
    private String allSignType;
    private String esignImageUrl;
    /**
     * Rejected items are given as one String here, apart from rejectWaybillList; nothing in this
     * class ties either value to isSignBySku, and all are set independently.
     */
    private String rejectSkuList;
    /**
     * Defaults to false. Its accessors isSignBySku and setSignBySku make JavaBeans introspection
     * report the property as signBySku.
     */
    private boolean isSignBySku;
    private String rejectWaybillList;

    private String toCode;

    /**
     * Stays false unless setInElectricFence(true) is called, so a request that never sets it
     * carries false.
     */
    private boolean inElectricFence;

    public DoSignRequest(String res) {
        super(res);
    }

    public String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    public void setScheduleCenterCode(String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public boolean isSignBySku() {
        return isSignBySku;
    }

    public void setSignBySku(boolean signBySku) {
        isSignBySku = signBySku;
    }

    public String getRejectSkuList() {
        return rejectSkuList;
    }

    public void setRejectSkuList(String rejectSkuList) {
        this.rejectSkuList = rejectSkuList;
    }

    public String getLonLat() {
        return lonLat;
    }

    public void setLonLat(String lonLat) {
        this.lonLat = lonLat;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getWaybillList() {
        return waybillList;
    }

    public void setWaybillList(String waybillList) {
        this.waybillList = waybillList;
    }

    public String getRefuseCause() {
        return refuseCause;
    }

    public void setRefuseCause(String refuseCause) {
        this.refuseCause = refuseCause;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Returns this, like setToCode, so these two calls can be chained; the other setters return
     * void.
     */
    public DoSignRequest setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public String getToCode() {
        return toCode;
    }


    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public String getEsignCause() {
        return esignCause;
    }

    public void setEsignCause(String esignCause) {
        this.esignCause = esignCause;
    }

    public String getAllSignType() {
        return allSignType;
    }

    public void setAllSignType(String allSignType) {
        this.allSignType = allSignType;
    }

    public String getEsignImageUrl() {
        return esignImageUrl;
    }

    public void setEsignImageUrl(String esignImageUrl) {
        this.esignImageUrl = esignImageUrl;
    }

    public String getRejectWaybillList() {
        return rejectWaybillList;
    }

    public void setRejectWaybillList(String rejectWaybillList) {
        this.rejectWaybillList = rejectWaybillList;
    }

    public DoSignRequest setToCode(String toCode) {
        this.toCode = toCode;
        return this;
    }

    public boolean isInElectricFence() {
        return inElectricFence;
    }

    public void setInElectricFence(boolean inElectricFence) {
        this.inElectricFence = inElectricFence;
    }
}
