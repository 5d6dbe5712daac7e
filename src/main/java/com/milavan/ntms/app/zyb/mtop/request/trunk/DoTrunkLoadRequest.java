/*
 * Builds a call to the single trunk load API. Along with the access token it carries order codes,
 * a schedule center id, a load order code, a location string, a remark and three numeric measures.
 * Every value is set through a void setter, and DoSignResponse is the expected reply.
 * DoTrunkLoadRequest2 targets the batch load API with a smaller field set.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;

@MtopApi(api ="mtop.milavan.tms.trans.trunk.doload",clazz = DoSignResponse.class)
public class DoTrunkLoadRequest extends BaseRequest {

    public  DoTrunkLoadRequest(String accessToken){
        super(accessToken);
    }

    /**
     * The String fields stay null until set, while the numeric fields start at zero.
     */
    private String scheduleCenterId;
    private String businessOrderCode;
    private String transOrderCode;
    /**
     * weight is a primitive double, so an unset weight reads as 0.0 and cannot be told apart from
     * a real zero. volume behaves the same way, and packageNum defaults to 0.
     */
    private double weight;
    private double volume;
    /**
     * packageNum is an int, so it cannot carry fractional counts, and an unset value reads as 0.
     */
    private int packageNum;
    private String remark;
    private String loadOrderCode;
    private String lonLat;
    /**
     * These lonLat accessors come before the rest only in source order. Field order does not
     * affect behaviour in Java.
     */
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
    public String getBusinessOrderCode() {
        return businessOrderCode;
    }
    public void setBusinessOrderCode(String businessOrderCode) {
        this.businessOrderCode = businessOrderCode;
    }
    public String getTransOrderCode() {
        return transOrderCode;
    }
    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }
    public double getWeight() {
        return weight;
    }
    public void setWeight(double weight) {
        this.weight = weight;
    }
    public double getVolume() {
        return volume;
    }
    public void setVolume(double volume) {
        this.volume = volume;
    }
    public int getPackageNum() {
        return packageNum;
    }
    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
