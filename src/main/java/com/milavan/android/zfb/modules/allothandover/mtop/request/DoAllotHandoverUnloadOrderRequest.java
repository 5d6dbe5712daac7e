/*
 * Looks up load order information for an unload through the API in @MtopApi, reading the reply as
 * DoAllotHandoverUnloadOrderResponse. shipperCode and loadOrderCode are its two parameters, and
 * both default to null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.getLoadForUnload",
         clazz = DoAllotHandoverUnloadOrderResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverUnloadOrderRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    /**
     * loginId reaches only the base request, and this constructor sets neither code field.
     */
    public DoAllotHandoverUnloadOrderRequest(String loginId) {
        super(loginId);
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
