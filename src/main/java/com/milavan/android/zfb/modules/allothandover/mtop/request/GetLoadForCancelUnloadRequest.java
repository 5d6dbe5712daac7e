/*
 * Holds the load order code and shipper code sent to the getLoadForCancelUnload API, version 1.0,
 * whose reply is mapped to GetLoadForCancelUnloadResponse. It matches GetLoadForUnloadRequest
 * field for field. It differs only in the endpoint and the response class named in the annotation.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelUnloadResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getLoadForCancelUnload",
        VERSION = "1.0",
        clazz = GetLoadForCancelUnloadResponse.class)
@MtopProject(project = "20180729-aone2-join-tmallrock")
public class GetLoadForCancelUnloadRequest extends BaseMtopRequest {
    private String loadOrderCode;
    private String shipperCode;

    /**
     * Both codes stay null until their setters run, and no check here requires them to be set.
     */
    public GetLoadForCancelUnloadRequest(String taskName) {
        super(taskName);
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
