/*
 * Queries load orders through the API named in @MtopApi, with DoAllotHandoverLoadOrderResponse as
 * the reply type. Its single parameter is shipperCode, which stays null until setShipperCode runs.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.queryLoadList",
         clazz = DoAllotHandoverLoadOrderResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverLoadOrderRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;


    /**
     * Only BaseMtopRequest sees loginId; this constructor does not set shipperCode.
     */
    public DoAllotHandoverLoadOrderRequest(String loginId) {
        super(loginId);
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }
}
