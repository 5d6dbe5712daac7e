/*
 * Gathers the delivery feedback for one waybill for the prefeedback call: the postman, feedback
 * result, sign and payment types, exception reason, sign time and GIS position, plus whether the
 * feedback is forced and whether the recipient was called or texted. The annotation names
 * mtopsdk's BaseOutDo as the response class rather than a dedicated response type.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

@MtopApi(api = "mtop.milavan.sms.practice.site.prefeedback", clazz = BaseOutDo.class)
public class DoPreFedbackRequest extends BaseRequest {

    private long postmanId;  //派送员ID
    private String waybillNo;   //运单号
    /**
     * backType, recipienceType and paymentType are primitive ints, so each is 0 until its setter
     * runs; the class does not check which values are set.
     */
    private int backType;   //反馈结果
    private int recipienceType; //签收类型
    private int paymentType;    // 款项类型
    private String exceptionReason; // 异常原因
    private String signTime;    //签收时间
    private String gis;         //gis坐标

    /**
     * These three booleans default to false, so a caller that sets none of them leaves the request
     * unforced, with no call or text recorded.
     */
    private boolean forceFeedback;//是否强制反馈

    private boolean called; // 是否打过电话

    private boolean smsed;  // 是否发过短信

    /**
     * Fixed to "Android" at construction; no setter or getter in this class touches it.
     */
    private String appHostSystem = "Android";

    public boolean isForceFeedback() {
        return forceFeedback;
    }

    public void setForceFeedback(boolean forceFeedback) {
        this.forceFeedback = forceFeedback;
    }

    public boolean isCalled() {
        return called;
    }

    public void setCalled(boolean called) {
        this.called = called;
    }

    public boolean isSmsed() {
        return smsed;
    }

    public void setSmsed(boolean smsed) {
        this.smsed = smsed;
    }

    public DoPreFedbackRequest(String apiName) {
        super(apiName);
    }


    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public int getBackType() {
        return backType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public int getRecipienceType() {
        return recipienceType;
    }

    public void setRecipienceType(int recipienceType) {
        this.recipienceType = recipienceType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getGis() {
        return gis;
    }

    public void setGis(String gis) {
        this.gis = gis;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

}
