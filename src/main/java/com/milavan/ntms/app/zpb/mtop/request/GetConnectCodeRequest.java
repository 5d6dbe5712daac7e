/*
 * Request body for the attendance code API. rdcId is its only parameter; it is filled through
 * setRdcId before sending and is null otherwise.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetConnectCodeResponse;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.getattendancecode", clazz = GetConnectCodeResponse.class)
public class GetConnectCodeRequest extends BaseRequest {

    private String rdcId;

    public String getRdcId() {
        return rdcId;
    }

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }
}
