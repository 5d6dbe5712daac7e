/*
 * Request carrying an rdc id, a seal code and a shipment code for the seal-check API named in its
 * annotation, with CheckSealTagResponse as the reply type. It declares no constructor, so it is
 * built through the superclass's no-argument constructor.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.CheckSealTagResponse;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.checkseallog",
        clazz = CheckSealTagResponse.class)
public class CheckSealTagRequest extends BaseRequest {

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
     * 封签编码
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
