/*
 * Carries an rdcId, a list of seal codes and a shipment code for the doseal call, with
 * DoSealResponse as the response class. It declares no constructor, so the implicit no-arg one is
 * used.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;

import java.util.List;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.doseal", clazz = DoSealResponse.class)
public class DoSealRequest extends BaseRequest {
    private String rdcId;
    private List<String> sealCodeList;
    /**
     * Explicitly null, the same as a field's default.
     */
    private String shipmentCode = null;

    public String getRdcId() {
        return rdcId;
    }

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }

    public List<String> getSealCodeList() {
        return sealCodeList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getSealCodeList.
     */
    public void setSealCodeList(List<String> sealCodeList) {
        this.sealCodeList = sealCodeList;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public void setShipmentCode(String shipmentCode) {
        this.shipmentCode = shipmentCode;
    }
}
