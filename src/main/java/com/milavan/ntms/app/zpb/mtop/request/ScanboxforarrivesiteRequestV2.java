/*
 * Reports a box as arrived under version 2.0 of the same API name, with DoArrivedResponseV2 as the
 * answer class. The permission code goes to the BaseRequest constructor. The four fields start
 * null and are set one by one before sending.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedResponseV2;

/**
 * Box arrival of the handover flow (PDA arrival screen): as ScanboxforarrivesiteRequest, plus the
 * transport number, answered like the handover waybill arrival.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.scanboxforarrivesite", VERSION = "2.0", clazz = DoArrivedResponseV2.class)
public class ScanboxforarrivesiteRequestV2 extends BaseRequest {

    /**
     * Every field is a String that defaults to null, so any field a caller leaves unset stays null
     * in the request.
     */
    private String boxNo = null;
    private String boxType = null;
    private String batchNo = null;
    /**
     * This is the one field beyond the version 1 request. The annotation's VERSION = "2.0" is what
     * separates the two calls that share one API name.
     */
    private String transportNo = null;

    public ScanboxforarrivesiteRequestV2(String permissionCode) {
        super(permissionCode);
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }
}
