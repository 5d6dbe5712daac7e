/*
 * Carries one waybill number for the package cancel call, bound by the annotation to the
 * dopackagecancel API name and DoPackageCancelResponse; the waybill number stays null until
 * setWaybillNo is called.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageCancelResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.package.dopackagecancel", clazz = DoPackageCancelResponse.class)
public class DoPackageCancelRequest extends BaseRequest {
    private String waybillNo;	// 运单号

    public DoPackageCancelRequest(String apiName) {
        super(apiName);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
