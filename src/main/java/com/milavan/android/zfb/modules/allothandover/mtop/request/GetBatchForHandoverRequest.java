/*
 * Parameters for fetching a batch for handover from the API named in @MtopApi, with the reply
 * parsed as GetBatchForHandoverResponse. The request is keyed by shipperCode, loadOrderCode and
 * batchCode, all plain strings set after construction with no validation.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetBatchForHandoverResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.getBatchForHandover",
         clazz = GetBatchForHandoverResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class GetBatchForHandoverRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    //批次号
    private String batchCode;

    /**
     * The argument goes only to BaseMtopRequest; the shipperCode field here is separate and stays
     * null until setShipperCode runs.
     */
    public GetBatchForHandoverRequest(String shipperCode) {
        super(shipperCode);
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

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }
}
