/*
 * Asks the MTOP API in @MtopApi for a batch list, parsed into DoAllotHandoverLoadBatchResponse,
 * with shipperCode and loadOrderCode as its two parameters. Both are plain strings set after
 * construction, and both default to null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.queryBatchList",
         clazz = DoAllotHandoverLoadBatchResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverLoadBatchRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    /**
     * The loginId is not stored here; it is passed straight to the base request.
     */
    public DoAllotHandoverLoadBatchRequest(String loginId) {
        super(loginId);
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
