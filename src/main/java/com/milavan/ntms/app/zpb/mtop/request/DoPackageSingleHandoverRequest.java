/*
 * Holds a waybill number and a bag code for the single handover call, bound by the annotation to
 * the dopackagesinglehandover API name and DoPackageSingleHandoverResponse.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageSingleHandoverResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.package.dopackagesinglehandover", clazz = DoPackageSingleHandoverResponse.class)
public class DoPackageSingleHandoverRequest extends BaseRequest {
    private String waybillNo;	// 运单号
    private String packageCode;	// 集包袋号

    /**
     * Only forwards the API name to BaseRequest; both fields must be set afterwards or they remain
     * null.
     */
    public DoPackageSingleHandoverRequest(String apiName) {
        super(apiName);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }
}
