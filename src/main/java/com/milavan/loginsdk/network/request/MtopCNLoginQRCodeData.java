/*
 * Request payload for getQRCodeToken, carrying one cabinet id string; API_NAME hides the base
 * field of that name.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 柜子扫码登录
 */
public class MtopCNLoginQRCodeData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.qr.getQRCodeToken";

    private String cabinetId;

    public String getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(String cabinetId) {
        this.cabinetId = cabinetId;
    }
}
