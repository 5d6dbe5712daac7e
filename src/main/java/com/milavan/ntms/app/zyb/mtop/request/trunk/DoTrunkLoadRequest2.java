/*
 * Builds a call to the batch trunk load API. Compared with DoTrunkLoadRequest it drops the
 * business and transport order codes and the weight, volume and package count, and it adds a stop
 * point code. All five fields are Strings set through void setters, and the reply type is
 * DoSignResponse.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;

@MtopApi(api ="mtop.milavan.tms.trans.trunk.dobatchload",clazz = DoSignResponse.class)
public class DoTrunkLoadRequest2 extends BaseRequest {

    public  DoTrunkLoadRequest2(String accessToken){
        super(accessToken);
    }

    /**
     * Every field is a String, so any value left unset is null rather than zero.
     */
    private String scheduleCenterId;
    private String remark;
    private String loadOrderCode;
    private String lonLat;
    private String stopPointCode;
    /**
     * stopPointCode has no counterpart in DoTrunkLoadRequest.
     */
    public String getStopPointCode(){
        return stopPointCode;
    }
    public void setStopPointCode(String stopPointCode){
        this.stopPointCode =stopPointCode;
    }
    public String getLonLat(){
        return lonLat;
    }
    public void setLonLat(String lonLat){
        this.lonLat =lonLat;
    }

    public String getScheduleCenterId() {
        return scheduleCenterId;
    }
    public void setScheduleCenterId(String scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
    }
    public String getLoadOrderCode() {
        return loadOrderCode;
    }
    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
