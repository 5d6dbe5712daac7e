/*
 * Requests the courier's available work-area GIS data, keyed by cnEmployeeId. The id is set with
 * its setter and stays null otherwise. The reply is parsed into GetIntentWorkAreaResponse.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetIntentWorkAreaResponse;

@MtopApi(api = "mtop.milavan.td.courier.family.operation.available.gis.get", clazz = GetIntentWorkAreaResponse.class)
public class GetIntentWorkAreaRequest extends BaseRequest {

    private String cnEmployeeId;

    public String getCnEmployeeId() {
        return cnEmployeeId;
    }

    public void setCnEmployeeId(String cnEmployeeId) {
        this.cnEmployeeId = cnEmployeeId;
    }
}
