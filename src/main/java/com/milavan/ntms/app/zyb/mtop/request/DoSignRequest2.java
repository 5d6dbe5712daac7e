/*
 * Holds the parameters of the dobatchsign api, a batch sign-off on the trunk path, which replies
 * with DoSignResponse. Instead of per-order codes it names a whole load order, a stop point, and
 * the signer's position and remark. It is built from res through the BaseRequest constructor and
 * filled with void setters.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;

/**
 * 批量签收提交接口
 */
@MtopApi(clazz=DoSignResponse.class,
        api="mtop.milavan.tms.trans.trunk.dobatchsign")
public class DoSignRequest2 extends BaseRequest {

    private String loadOrderCode;
    /**
     * Named scheduleCenterId, not scheduleCenterCode as in the retail requests, so code that
     * copies values between them must map the name by hand.
     */
    private String scheduleCenterId;
    private String lonLat;
    private String remark;
    private String stopPointCode;

    public DoSignRequest2(String res) {
        super(res);
    }

    public String getLonLat() {
        return lonLat;
    }

    public void setLonLat(String lonLat) {
        this.lonLat = lonLat;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getStopPointCode() {
        return stopPointCode;
    }

    public void setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
    }
}
