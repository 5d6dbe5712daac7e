/*
 * Names the checkLoadOrderExist API, version 1.0, and maps its reply to
 * QueryAllotHandoverOrderResponse. It carries the load order code and shipper code set on it.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotHandoverOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The endpoint here is checkLoadOrderExist, so the class name and the API it names differ. Search
 * by the api string when tracing this call.
 */
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.checkLoadOrderExist",
        VERSION = "1.0",
        clazz = QueryAllotHandoverOrderResponse.class)
@MtopProject(project = "20180729-aone2-join-tmallrock")
public class QueryAllotHandoverOrderRequest extends BaseMtopRequest {
    private String loadOrderCode;
    private String shipperCode;

    /**
     * Fields are filled afterwards through the setters, and nothing here checks them for null or
     * empty values.
     */
    public QueryAllotHandoverOrderRequest(String taskName) {
        super(taskName);
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
