/*
 * Request for the getPayTypeList mtop API at version 1.1, flagged as needing a session, whose
 * reply is parsed into GetPayTypeListResponse. It sends only a device supplier and the same cpCode
 * the other fund requests carry.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(
        clazz = GetPayTypeListResponse.class,
        api = "mtop.milavan.tms.wireless.facade.fund.getPayTypeList",
        VERSION = "1.1",
        NEED_SESSION = true
)
public class GetPayTypeListRequest extends BaseRequest {
    private String deviceSupplier;
    private String cpCode;

    public String getDeviceSupplier() {
        return deviceSupplier;
    }

    public GetPayTypeListRequest setDeviceSupplier(String deviceSupplier) {
        this.deviceSupplier = deviceSupplier;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public GetPayTypeListRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }
}
