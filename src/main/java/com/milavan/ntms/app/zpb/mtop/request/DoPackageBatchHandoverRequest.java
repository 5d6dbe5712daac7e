/*
 * Holds the waybill number and bag code for the batch handover call, with the annotation binding
 * it to the dopackagebatchhandover API name and DoPackageBatchHandoverResponse. The constructor
 * only forwards the API name to BaseRequest, so both fields stay null until their setters run.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageBatchHandoverResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.package.dopackagebatchhandover", clazz = DoPackageBatchHandoverResponse.class)
public class DoPackageBatchHandoverRequest extends BaseRequest {
    private String waybillNo;	// 运单号
    private String packageCode;	// 集包袋号

    public DoPackageBatchHandoverRequest(String apiName) {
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
