/*
 * Fetches load order information for cancelling an unload, using the API in @MtopApi and parsing
 * the reply as DoAllotHandoverUnloadCancelOrderResponse. Its parameters are shipperCode and
 * loadOrderCode, both set after construction.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverUnloadCancelOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.getLoadForCancelUnload",
         clazz = DoAllotHandoverUnloadCancelOrderResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverUnloadCancelOrderRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    /**
     * The login id is forwarded to BaseMtopRequest and is not kept anywhere in this class.
     */
    public DoAllotHandoverUnloadCancelOrderRequest(String loginId) {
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
