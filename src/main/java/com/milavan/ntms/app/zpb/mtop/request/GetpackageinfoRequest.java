/*
 * Fetches package info for a waybill through a wireless facade API. waybillNo starts null and is
 * filled through setWaybillNo after construction.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetpackageinfoResponse;

/**
 * Description:TMS的接口
 */

@MtopApi(api = "mtop.milavan.tms.wireless.facade.waybill.getpackageinfo", clazz = GetpackageinfoResponse.class)
public class GetpackageinfoRequest extends BaseRequest {
    /**
     * Sent as null if setWaybillNo is never called.
     */
    private String waybillNo = null;

    public GetpackageinfoRequest(String RQ) {
        super(RQ);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
