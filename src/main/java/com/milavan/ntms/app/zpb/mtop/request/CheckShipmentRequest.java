/*
 * Request carrying an rdc id, an action type and a shipment code for the shipment-check API in its
 * annotation, with CheckShipmentResponse as the reply type. It relies on the superclass's
 * no-argument constructor.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.CheckShipmentResponse;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.checkshipment",
        clazz = CheckShipmentResponse.class)
public class CheckShipmentRequest extends BaseRequest {

    private String rdcId;

    /**
     * Starts at 0, which is neither of the two listed values, so a request sent without
     * setActionType asks for neither loading nor unloading.
     */
    private long actionType = 0;//动作类型：1.装车；2.卸车

    private String shipmentCode = null;


    public String getRdcId() {
        return rdcId;
    }

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }

    /**
     * 操作类型：1：装车，2：卸车
     */
    public long getActionType() {
        return actionType;
    }

    public void setActionType(long actionType) {
        this.actionType = actionType;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public void setShipmentCode(String shipmentCode) {
        this.shipmentCode = shipmentCode;
    }
}
