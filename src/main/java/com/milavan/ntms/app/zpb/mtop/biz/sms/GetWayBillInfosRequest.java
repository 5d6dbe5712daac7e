/*
 * Request for the getWayBillInfos mtop API, flagged as needing a session, that sends a single
 * package id; SMSDataHandlerImpl builds it when a waybill number is not found in its local lists.
 */
package com.milavan.ntms.app.zpb.mtop.biz.sms;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(
        clazz = GetWayBillInfosResponse.class,
        api = "mtop.milavan.tms.wireless.smssendops.getWayBillInfos",
        NEED_SESSION = true
)
public class GetWayBillInfosRequest extends BaseRequest {

    private String upPackageId;

    public String getUpPackageId() {
        return upPackageId;
    }

    public GetWayBillInfosRequest setUpPackageId(String upPackageId) {
        this.upPackageId = upPackageId;
        return this;
    }

}
