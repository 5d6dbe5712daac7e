/*
 * Holds the parameters of the dopostpicture api for submitting an exception picture, answered by
 * DoPostPictureResponse. It ties a picture address to an order through orderCode and
 * transOrderCode.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoPostPictureResponse;

/**
 * 提交异常图片
 */
@MtopApi(clazz= DoPostPictureResponse.class,
        api="mtop.milavan.tms.trans.retail.dopostpicture")
public class DoPostPictureRequest extends BaseRequest {

    private String orderCode;
    /**
     * Only the picture's address is held as one String, not image bytes; no format check is done.
     */
    private String picUrl;
    //运单号
    private String transOrderCode;

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public DoPostPictureRequest(String res) {
        super(res);
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
