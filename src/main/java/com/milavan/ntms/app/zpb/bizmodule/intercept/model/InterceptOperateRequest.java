/*
 * Request body for the site interception-operate MTOP call, whose reply is
 * InterceptOperateResponse. The county code goes to BaseRequest. The caller sets the waybill
 * number and the GIS string.
 */
package com.milavan.ntms.app.zpb.bizmodule.intercept.model;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.sms.practice.site.interception.operate", clazz = InterceptOperateResponse.class)
public class InterceptOperateRequest extends BaseRequest {

    private String waybillNo;
    private String gis;

    public InterceptOperateRequest(String countyCode){
        super(countyCode);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getGis() {
        return gis;
    }

    public void setGis(String gis) {
        this.gis = gis;
    }
}
