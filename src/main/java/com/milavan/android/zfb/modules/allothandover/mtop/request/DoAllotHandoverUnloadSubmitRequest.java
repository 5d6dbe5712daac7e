/*
 * Parameter object for submitting an unload, bound by @MtopApi to its API and to
 * DoAllotHandoverUnloadSubmitResponse. It carries only shipperCode and loadOrderCode, each a plain
 * string left null until set.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadSubmitResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doUnloadSubmit",
         clazz = DoAllotHandoverUnloadSubmitResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverUnloadSubmitRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    /**
     * This constructor passes the shipperCode argument to BaseMtopRequest but leaves the field of
     * the same name null; setShipperCode fills it.
     */
    public DoAllotHandoverUnloadSubmitRequest(String shipperCode) {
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
}
