/*
 * Wraps a single bag code for the batch pick call, bound by the annotation to the
 * dopackagebatchpick API name and DoPackageBatchPickResponse.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageBatchPickResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.package.dopackagebatchpick", clazz = DoPackageBatchPickResponse.class)
public class DoPackageBatchPickRequest extends BaseRequest {

    private String packageCode;	// 集包袋号

    /**
     * Only forwards the API name to BaseRequest; packageCode stays null until setPackageCode is
     * called.
     */
    public DoPackageBatchPickRequest(String apiName) {
        super(apiName);
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }
}
