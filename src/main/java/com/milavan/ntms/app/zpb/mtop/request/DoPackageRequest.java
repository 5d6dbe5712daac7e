/*
 * Pairs a waybill number with a bag code for the dopackage call, naming DoPackageResponse as the
 * response class. It holds the same two fields as the single and batch handover requests, but the
 * annotation binds it to its own API name, so picking the class picks the API.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.package.dopackage", clazz = DoPackageResponse.class)
public class DoPackageRequest extends BaseRequest {

    private String waybillNo;        // 运单号
    private String packageCode;    // 集包袋号

    public DoPackageRequest(String apiName) {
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
