/*
 * Asks for the retained waybill list through getRetentWaybillList, with DoRetentWaybillResponse as
 * the response class; it adds no fields, so the API name given to the constructor is its only
 * input.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoRetentWaybillResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getRetentWaybillList", clazz = DoRetentWaybillResponse.class)
public class DoRetentWaybillRequest extends BaseRequest {

    public DoRetentWaybillRequest(String apiName) {
        super(apiName);
    }
}
