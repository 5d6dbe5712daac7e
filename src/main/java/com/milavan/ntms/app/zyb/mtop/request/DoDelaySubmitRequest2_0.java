/*
 * Second version of the delay-arrival submission. It uses the same dodelaysubmit api as
 * DoDelaySubmitRequest, but its annotation adds VERSION 2.0 and NEED_SESSION true, which the older
 * class sets neither of, and its fields add a requested start and end time. Construction passes
 * res to BaseRequest. The code and reason setters return void, while the two time setters return
 * this and can be chained.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;

/**
 * 提交延迟到达接口 2.0，新增申请延迟到达的开始、结束时间
 */
@MtopApi(clazz = DoStatusResponse.class, api = "mtop.milavan.tms.trans.retail.dodelaysubmit",
        VERSION = "2.0", NEED_SESSION = true)
public class DoDelaySubmitRequest2_0 extends BaseRequest {
    private String loadOrderCode;
    private String orderCode;
    private String scheduleCenterCode;
    //延迟理由
    private String delayReason;
    //申请延迟到达开始时间
    private Long stratTime;
    //申请延迟到达结束时间
    private Long endTime;
    //运单号
    private String transOrderCode;

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public DoDelaySubmitRequest2_0(String res) {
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

    public Long getStratTime() {
        return stratTime;
    }

    public DoDelaySubmitRequest2_0 setStratTime(Long stratTime) {
        this.stratTime = stratTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public DoDelaySubmitRequest2_0 setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }
}
