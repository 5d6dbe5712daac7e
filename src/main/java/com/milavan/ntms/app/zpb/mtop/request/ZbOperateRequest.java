/*
 * Request carrying a waybill number, an operate type, a zbPlatformCode and a cancel code, all as
 * plain strings. The caller constructs it with a class name for the base and then sets only the
 * fields it needs. Any field left unset stays null.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.ZbOperateResponse;

/**
 * 操作
 *
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.zb.operate", clazz = ZbOperateResponse.class)
public class ZbOperateRequest extends BaseRequest {
    private String waybillNo;
    /**
     * Free-form string; this class accepts any value and does not check it against cancelCode or
     * the other fields.
     */
    private String operateType;
    private String zbPlatformCode;
    private String cancelCode;

    public ZbOperateRequest(String className) {
        super(className);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getZbPlatformCode() {
        return zbPlatformCode;
    }

    public void setZbPlatformCode(String zbPlatformCode) {
        this.zbPlatformCode = zbPlatformCode;
    }

    public String getCancelCode() {
        return cancelCode;
    }

    public void setCancelCode(String cancelCode) {
        this.cancelCode = cancelCode;
    }
}
