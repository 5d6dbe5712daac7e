/*
 * Reports a picture URL against a waybill for the dopostpicurl call, together with the postman ID
 * and an int operate type, with DoPostPicUrlResponse named as the response class.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPostPicUrlResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.dopostpicurl", clazz = DoPostPicUrlResponse.class)
public class DoPostPicUrlRequest extends BaseRequest {
    /**
     * Primitive long, so it is 0 rather than null when setPostmanId is never called.
     */
    private long postmanId;
    private String waybillNo;

    /**
     * Also primitive and 0 by default; the class places no limits on which values may be set.
     */
    private int operateType;

    private String picUrl;

    public DoPostPicUrlRequest(String apiName) {
        super(apiName);
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
