/*
 * Parameters for cancelling the unloading of boxes, tied by its annotations to an MTOP API whose
 * reply is DoAllotHandoverUnloadCancelBoxResponse. The three string fields are set one by one
 * after construction. boxCode is a single String, so any joining of several box codes has to
 * happen before setBoxCode.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelBoxResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doCancelUnload",
         clazz = DoAllotHandoverUnloadCancelBoxResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverUnloadCancelBoxRequest extends BaseMtopRequest {

    /**
     * loginId feeds only the base class, and shipperCode, loadOrderCode and boxCode start out
     * null.
     */
    public DoAllotHandoverUnloadCancelBoxRequest(String loginId) {
        super(loginId);
    }

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    //箱号集合
    private String boxCode;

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

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getBoxCode() {
        return boxCode;
    }
}
