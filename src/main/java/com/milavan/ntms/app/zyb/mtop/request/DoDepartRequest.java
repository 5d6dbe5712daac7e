/*
 * Holds the parameters of the dodepart api, which its header describes as submitting a departure
 * or an arrival; the reply type is DoStatusResponse. One boolean, isDepart, picks between the two,
 * and a stop point code names the place.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;

/**
 * 出发到达提交接口
 */
@MtopApi(clazz=DoStatusResponse.class,
        api="mtop.milavan.tms.trans.retail.dodepart")
public class DoDepartRequest extends BaseRequest {

    private String loadOrderCode;
    private String scheduleCenterCode;
    /**
     * Defaults to false when setDepart is never called. Its accessors are setDepart and isDepart,
     * so JavaBeans-style introspection sees a property named depart, not isDepart.
     */
    private boolean isDepart;
    private String stopPointCode;

    public DoDepartRequest(String res) {
        super(res);
    }

    /**
     * The only setter here that returns this; the rest return void.
     */
    public DoDepartRequest setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
        return this;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public void setScheduleCenterCode(String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    public void setDepart(boolean depart) {
        isDepart = depart;
    }

    public boolean isDepart() {
        return isDepart;
    }
}
