/*
 * Fetches one order's detail through the getorderdetail api, with GetOrderDetailResponse as the
 * reply. The order is named by orderCode, transOrderCode and a schedule center code, each set by a
 * void setter after construction with res.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.GetOrderDetailResponse;

/**
 * 查询订单详情请求
 */
@MtopApi(clazz=GetOrderDetailResponse.class,
        api="mtop.milavan.tms.trans.retail.getorderdetail")
public class GetOrderDetailRequest extends BaseRequest {
    /**
     * The class requires none of these codes; each stays null until its setter runs.
     */
    private String orderCode;
    private String scheduleCenterCode;
    private String transOrderCode;

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public GetOrderDetailRequest(String res) {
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
}
