/*
 * Lists unseal log entries for a shipment at a given rdc. Both rdcId and shipmentCode are set
 * through setters and are sent as null if left unset.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetSealTagResponse;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.getunsealloglist", clazz = GetSealTagResponse.class)
public class GetSealTagListRequest extends BaseRequest {

    private String rdcId;
    private String shipmentCode;

    public String getRdcId() {
        return rdcId;
    }

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public void setShipmentCode(String shipmentCode) {
        this.shipmentCode = shipmentCode;
    }
}
