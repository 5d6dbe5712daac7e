/*
 * The request to change a receiver's details. The MtopApi annotation ties it to the API name and
 * to UpdateReceiverResponse as the reply type. Only the fields belonging to the chosen type need
 * to be filled; the others can stay null. No checks are made here.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.UpdateReceiverResponse;

/**
 * 修改收件人信息: type 1 changes contact name and phone, type 2 the address position (lng/lat).
 */
@MtopApi(clazz = UpdateReceiverResponse.class,
        api = "mtop.milavan.tms.trans.retail.updatereceiver")
public class UpdateReceiverRequest extends BaseRequest {
    private String receiverCode;
    /**
     * Sent along with receiverCode to identify the receiver.
     */
    private String cpCode;
    /**
     * Defaults to 0, which matches neither of the two defined types, so it must always be set.
     */
    private int type;
    private String contactName;
    private String contactPhone;
    /**
     * Coordinates are held as strings here, so the caller formats the numbers; they stay null for
     * a type 1 change.
     */
    private String lng;
    private String lat;

    public UpdateReceiverRequest(String res) {
        super(res);
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
