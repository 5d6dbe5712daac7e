/*
 * Builds a call to the trunk batch picture post API, carrying a picture URL, stop point code, load
 * order code and action type beside the access token. Its four void setters fill the values one
 * statement at a time.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;

/**
 * The response type is DoSignResponse, which both trunk load requests also use, rather than the
 * DoPostPictureResponse used by DoTrunkPostPictureRequest.
 */
@MtopApi(api ="mtop.milavan.tms.trans.trunk.dobatchpostpicture",clazz = DoSignResponse.class)
public class DoTrunkBatchPostPicRequest extends BaseRequest {

    public  DoTrunkBatchPostPicRequest(String accessToken){
        super(accessToken);
    }

    /**
     * picUrl is held as one String, and the code does no splitting or checking.
     */
    private String picUrl;
    private String stopPointCode;
    private String loadOrderCode;
    /**
     * actionType is passed on as given, with no check against a fixed set of values.
     */
    private String actionType;

    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public String getStopPointCode() {
        return stopPointCode;
    }
    public void setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
    }
    public String getLoadOrderCode() {
        return loadOrderCode;
    }
    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
    public String getActionType() {
        return actionType;
    }
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
