/*
 * Holds the three request fields as plain private fields with getters and setters; it adds no
 * checks and no logic of its own.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.ForceSubmitSealResponse;

import java.util.List;

/**
 * Forced submission of seal codes that failed the check, with the same fields as DoSealRequest.
 */
@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.forcesubmitseallog", clazz = ForceSubmitSealResponse.class)
public class ForceSubmitSealRequest extends BaseRequest {
    private String rdcId;
    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list also change this request.
     */
    private List<String> sealCodeList;
    /**
     * Stays null unless setShipmentCode is called.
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
