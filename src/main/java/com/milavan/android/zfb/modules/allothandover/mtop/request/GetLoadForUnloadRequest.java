/*
 * Holds the load order code and shipper code for the getLoadForUnload API, version 1.0, with
 * GetLoadForUnloadResponse as its reply type. Construct it with a task name, then set both codes
 * through the setters; the getters return them as stored.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetLoadForUnloadResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getLoadForUnload",
        VERSION = "1.0",
        clazz = GetLoadForUnloadResponse.class)
@MtopProject(project = "20180729-aone2-join-tmallrock")
public class GetLoadForUnloadRequest extends BaseMtopRequest {
    private String loadOrderCode;
    private String shipperCode;

    /**
     * The task name goes to BaseMtopRequest. Both codes are left null until set.
     */
    public GetLoadForUnloadRequest(String taskName) {
        super(taskName);
    }


    public String getShipperCode() {
        return shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
