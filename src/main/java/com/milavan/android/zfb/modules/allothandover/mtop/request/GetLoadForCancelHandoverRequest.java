/*
 * Carries a load order code, a shipper code and an integer handover type for the
 * getLoadForCancelHandover API, version 1.0. The annotation names GetLoadForCancelHandoverResponse
 * as the reply type. Callers build it with a task name and fill the three fields through the
 * setters. The getters return the same values unchanged.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForCancelHandoverResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getLoadForCancelHandover",
        VERSION = "1.0",
        clazz = GetLoadForCancelHandoverResponse.class)
@MtopProject(project = "20180729-aone2-join-tmallrock")
public class GetLoadForCancelHandoverRequest extends BaseMtopRequest {
    private String loadOrderCode;
    private String shipperCode;
    /**
     * This is a primitive int, so an unset handover type reads as 0 rather than null, unlike the
     * two string fields.
     */
    private int    handoverType;

    /**
     * Only the task name is passed on here. The codes stay null and the handover type stays 0
     * until their setters are called.
     */
    public GetLoadForCancelHandoverRequest(String taskName) {
        super(taskName);
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public void setHandoverType(int handoverType) { this.handoverType = handoverType;}

    public String getLoadOrderCode() {return  loadOrderCode;}

    public String getShipperCode() {return shipperCode;}

    public int getHandoverType() {return handoverType;}
}
