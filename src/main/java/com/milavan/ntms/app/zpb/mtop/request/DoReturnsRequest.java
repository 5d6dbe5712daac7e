/*
 * Holds a waybill number, a nextRdcId and a car plate ID for the doreturns call, with
 * DoReturnsResponse named as the response class through the annotation.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoReturnsResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.doreturns", clazz = DoReturnsResponse.class)
public class DoReturnsRequest extends BaseRequest {
    private String waybillNo;	// 运单号
    private String nextRdcId;	// 下一分拨
    private String carPlateId;	// car plate

    /**
     * Only forwards the API name; all three strings stay null until set, and their setters return
     * void, so calls cannot be chained.
     */
    public DoReturnsRequest(String apiName) {
        super(apiName);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getCarPlateId() {
        return carPlateId;
    }

    public void setCarPlateId(String carPlateId) {
        this.carPlateId = carPlateId;
    }

    public String getNextRdcId() {
        return nextRdcId;
    }

    public void setNextRdcId(String nextRdcId) {
        this.nextRdcId = nextRdcId;
    }
}
