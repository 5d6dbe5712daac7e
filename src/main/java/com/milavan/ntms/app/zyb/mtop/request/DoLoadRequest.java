/*
 * Holds the parameters of the doload api, the load operation, with DoStatusResponse as the reply
 * type. The request is built from res through the BaseRequest constructor. It is then filled
 * through void setters for a load order, a schedule center, an order code and a numeric type.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;

/**
 * 装车操作
 */
@MtopApi(clazz=DoStatusResponse.class,
        api="mtop.milavan.tms.trans.retail.doload")
public class DoLoadRequest extends BaseRequest {

    private String loadOrderCode;
    private String scheduleCenterCode;
    private String orderCode;
    /**
     * Plain int with no named values in this class; left unset it is 0, and setType passes any
     * value through unchecked.
     */
    private int type;

    public DoLoadRequest(String res) {
        super(res);
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setScheduleCenterCode(String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
