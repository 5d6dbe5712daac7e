/*
 * Request for handover details, tied through @MtopApi to a reply parsed as
 * DoAllotHandoverDetailResponse. Its only parameters are shipperCode and loadOrderCode, and both
 * start out null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverDetailResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.queryHandoverDetail",
         clazz = DoAllotHandoverDetailResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverDetailRequest extends BaseMtopRequest {

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    /**
     * loginId is handed only to BaseMtopRequest, so the two code fields have to be filled through
     * their setters.
     */
    public DoAllotHandoverDetailRequest(String loginId) {
        super(loginId);
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

}
