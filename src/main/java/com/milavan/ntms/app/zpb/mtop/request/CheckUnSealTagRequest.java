/*
 * Request carrying an rdc id, a seal code and a shipment code for the unseal-check API in its
 * annotation, with CheckUnSealTagResponse as the reply type. Its fields match
 * CheckSealTagRequest's, so only the API and the reply type differ, and it too relies on the
 * superclass's no-argument constructor.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.CheckUnSealTagResponse;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.checkunseallog",
        clazz = CheckUnSealTagResponse.class)
public class CheckUnSealTagRequest extends BaseRequest {

    private String rdcId;

    private String sealCode;

    private String shipmentCode = null;

    public String getRdcId() {
        return rdcId;
    }

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }

    /**
     * 解封签编号
     */
    public String getSealCode() {
        return sealCode;
    }

    public void setSealCode(String sealCode) {
        this.sealCode = sealCode;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public void setShipmentCode(String shipmentCode) {
        this.shipmentCode = shipmentCode;
    }
}
