/*
 * Carries the parameters of a delay-arrival submission for the dodelaysubmit api, with
 * DoStatusResponse named as its response type. A request is made with the res string, which goes
 * straight to the BaseRequest constructor. It is then filled field by field through void setters,
 * so its calls cannot be chained.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;

/**
 *  提交延迟到达接口
 */
@MtopApi(clazz=DoStatusResponse.class,
        api="mtop.milavan.tms.trans.retail.dodelaysubmit")
public class DoDelaySubmitRequest extends BaseRequest {

    /**
     * The codes are not checked against each other, and each one accepts null or empty values.
     */
    private String loadOrderCode;
    private String orderCode;
    private String scheduleCenterCode;
    //运单号
    private String transOrderCode;

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    /**
     * Free-text reason; no length or content check happens here.
     */
    private String delayReason;


    public DoDelaySubmitRequest(String res) {
        super(res);
    }

    public String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    public void setScheduleCenterCode(String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getDelayReason() {
        return delayReason;
    }

    public void setDelayReason(String delayReason) {
        this.delayReason = delayReason;
    }
}
