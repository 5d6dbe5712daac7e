/*
 * Carries the two inputs of the load-order detail call, a load order code and a shipper code, as
 * plain fields. The annotation binds it to its API name, version 1.0 and HandoverGetDetailResponse
 * as the type the reply is read into.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.response.HandoverGetDetailResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.delivery.getloadorderdetail", clazz = HandoverGetDetailResponse.class, VERSION = "1.0")
@MtopProject(project = "")
public class HandoverGetDetailRequest extends BaseMtopRequest {

    /**
     * Both fields stay null until their setters run, and the class checks neither before use.
     */
    private String loadOrderCode;
    private String shipperCode;

    public HandoverGetDetailRequest(String key) {
        super(key);
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }
}
