/*
 * Request carrying a waybill number and a zbCpCode for the API in its annotation, with
 * DoCrowdsourcingResponse as the reply type. The name given at construction goes to the
 * superclass, and both fields stay null until set.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoCrowdsourcingResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.dozbappliction",
        clazz = DoCrowdsourcingResponse.class)
public class DoCrowdsourcingRequest extends BaseRequest {

    private String waybillNo;

    private String zbCpCode;



    public DoCrowdsourcingRequest(String name) {
        super(name);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public String getZbCpCode() {
        return zbCpCode;
    }

    public void setZbCpCode(String zbCpCode) {
        this.zbCpCode = zbCpCode;
    }
    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
