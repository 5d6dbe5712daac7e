/*
 * Holds the inputs for the dotransfers call: waybill number, nextRdcId, car plate ID,
 * destinationRdcId and transfer reason, with DoTransfersResponse named as the response class.
 * Compared with DoReturnsRequest it adds the last two fields.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoTransfersResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.dotransfers", clazz = DoTransfersResponse.class)
public class DoTransfersRequest extends BaseRequest {
    private String waybillNo;	// 运单号
    private String nextRdcId;	// 下一分拨
    private String carPlateId;	// car plate
    private String destinationRdcId;//目的分拨(发往)
    private String transferSiteReason;//转寄理由

    /**
     * Only forwards the API name; all five strings start null.
     */
    public DoTransfersRequest(String apiName) {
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

    public String getDestinationRdcId() {
        return destinationRdcId;
    }

    /**
     * Returns this, so a chain works only through these two setters:
     * setDestinationRdcId("A").setTransferSiteReason("B") compiles, but the void setters must be
     * separate statements.
     */
    public DoTransfersRequest setDestinationRdcId(String destinationRdcId) {
        this.destinationRdcId = destinationRdcId;
        return this;
    }

    public String getTransferSiteReason() {
        return transferSiteReason;
    }

    public DoTransfersRequest setTransferSiteReason(String transferSiteReason) {
        this.transferSiteReason = transferSiteReason;
        return this;
    }
}
