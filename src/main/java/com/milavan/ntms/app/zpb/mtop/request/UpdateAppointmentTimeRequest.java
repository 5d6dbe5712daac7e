/*
 * Request annotated with NEED_SESSION that carries a package id, a customer preferred date and
 * time, and a reason with its reasonCode, all as plain strings. Each setter returns this, so a
 * request can be built in one chain, for example new
 * UpdateAppointmentTimeRequest(name).setUpPackageId(id).setCustomerPreDate(date).setCustomerPreTime(time).setReason(text).
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.UpdateAppointmentTimeResponse;

@MtopApi(NEED_SESSION = true, api = "mtop.milavan.sms.practice.site.updateappointmenttime", clazz = UpdateAppointmentTimeResponse.class)
public class UpdateAppointmentTimeRequest extends BaseRequest {

    private String upPackageId;
    /**
     * Date and time are held as two separate strings with no format check in this class; whatever
     * the caller passes is stored as is.
     */
    private String customerPreDate;
    private String customerPreTime;
    private String reason;
    private String reasonCode;

    public UpdateAppointmentTimeRequest(String className) {
        super(className);
    }

    public String getUpPackageId() {
        return upPackageId;
    }

    public UpdateAppointmentTimeRequest setUpPackageId(String upPackageId) {
        this.upPackageId = upPackageId;
        return this;
    }

    public String getCustomerPreDate() {
        return customerPreDate;
    }

    public UpdateAppointmentTimeRequest setCustomerPreDate(String customerPreDate) {
        this.customerPreDate = customerPreDate;
        return this;
    }

    public String getCustomerPreTime() {
        return customerPreTime;
    }

    public UpdateAppointmentTimeRequest setCustomerPreTime(String customerPreTime) {
        this.customerPreTime = customerPreTime;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public UpdateAppointmentTimeRequest setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public UpdateAppointmentTimeRequest setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
        return this;
    }
}
