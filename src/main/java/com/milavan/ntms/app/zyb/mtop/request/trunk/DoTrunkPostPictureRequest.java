/*
 * Builds a call to the single trunk picture post API, carrying a schedule center id, business and
 * transport order codes and a picture URL. All four are set through void setters, and the reply
 * type is DoPostPictureResponse.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoPostPictureResponse;

@MtopApi(api ="mtop.milavan.tms.trans.trunk.dopostpicture",clazz = DoPostPictureResponse.class)
public class DoTrunkPostPictureRequest extends BaseRequest {

    public  DoTrunkPostPictureRequest(String accessToken){
        super(accessToken);
    }

    /**
     * These three identifiers and picUrl all stay null until set.
     */
    private String scheduleCenterId;
    private String businessOrderCode;
    private String transOrderCode;

    public String getScheduleCenterId() {
        return scheduleCenterId;
    }
    public void setScheduleCenterId(String scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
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
    /**
     * The accessors for picUrl can come before its declaration because Java field scope covers the
     * whole class body.
     */
    public void setPicUrl(String picUrl){
        this.picUrl =picUrl;
    }
    public String getPicUrl(){
        return this.picUrl;
    }
    /**
     * Declared last, but it is an ordinary instance field like the others.
     */
    private String picUrl;

}
