/*
 * Parameters for unloading boxes against a load order, bound to its MTOP API and to
 * DoAllotHandoverUnloadBoxResponse. It carries shipperCode, loadOrderCode and boxCode. boxCode is
 * one String, so combining several box codes into it is left to the caller.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadBoxResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doUnload",clazz = DoAllotHandoverUnloadBoxResponse.class,VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverUnloadBoxRequest extends BaseMtopRequest {

    /**
     * Though it is declared above the fields, this constructor leaves all three of them null; its
     * argument goes only to BaseMtopRequest.
     */
    public DoAllotHandoverUnloadBoxRequest(String shipperCode) {
        super(shipperCode);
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
