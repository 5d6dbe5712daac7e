/*
 * Request with a single upPackageId string, created through the implicit no-argument constructor
 * and filled through its setter; until that call the id is null.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.WaybillTrackResponse;

@MtopApi(api = "mtop.milavan.tms.waybill.waybillMasterView", clazz = WaybillTrackResponse.class)
public class WaybillTrackRequest extends BaseRequest {
    private String upPackageId;

    public String getUpPackageId() {
        return upPackageId;
    }

    public void setUpPackageId(String upPackageId) {
        this.upPackageId = upPackageId;
    }
}
