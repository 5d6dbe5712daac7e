/*
 * Request carrying a waybill number, two executing-user ids and a personal session and user id.
 * The name given at construction goes straight to the superclass. Callers fill the rest through
 * the setters, and nothing is checked or derived here.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.B2CArriveStationResponse;

/**
 * The annotation pairs this request with its API name and with B2CArriveStationResponse as the
 * reply type.
 */
@MtopApi(api = "mtop.milavan.tdpower.handover.siteoperate.doarrived",
        clazz = B2CArriveStationResponse.class)
public class B2CArriveStationRequest extends BaseRequest {

    private String waybillNo;

    /**
     * The id fields are primitive longs, so any id left unset stays 0 and can't be told apart from
     * a real 0.
     */
    private long cpExecuteUserId;

    private long fwdExecuteUserId;

    private String personalSession;

    private long personalUserId;

    public B2CArriveStationRequest(String name) {
        super(name);
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public long getCpExecuteUserId() {
        return cpExecuteUserId;
    }

    public long getFwdExecuteUserId() {
        return fwdExecuteUserId;
    }

    public String getPersonalSession() {
        return personalSession;
    }

    public long getPersonalUserId() {
        return personalUserId;
    }

    public void setCpExecuteUserId(long cpExecuteUserId) {
        this.cpExecuteUserId = cpExecuteUserId;
    }

    public void setFwdExecuteUserId(long fwdExecuteUserId) {
        this.fwdExecuteUserId = fwdExecuteUserId;
    }

    public void setPersonalSession(String personalSession) {
        this.personalSession = personalSession;
    }

    public void setPersonalUserId(long personalUserId) {
        this.personalUserId = personalUserId;
    }
}
