/*
 * Plain request holding an employee id and an availableGis string, each set through its setter. It
 * declares no constructor, so it is built through the implicit no-argument constructor, which
 * relies on BaseRequest having one.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.SubmitIntentWorkAreaResponse;

@MtopApi(api = "mtop.milavan.td.courier.family.operation.available.gis.upsert",
    clazz = SubmitIntentWorkAreaResponse.class)
public class SubmitIntentWorkAreaRequest extends BaseRequest {

    private String cnEmployeeId;

    /**
     * Stored exactly as given; this class neither parses nor checks its format.
     */
    private String availableGis;

    public String getCnEmployeeId() {
        return cnEmployeeId;
    }

    public void setCnEmployeeId(String cnEmployeeId) {
        this.cnEmployeeId = cnEmployeeId;
    }

    public String getAvailableGis() {
        return availableGis;
    }

    public void setAvailableGis(String availableGis) {
        this.availableGis = availableGis;
    }
}
