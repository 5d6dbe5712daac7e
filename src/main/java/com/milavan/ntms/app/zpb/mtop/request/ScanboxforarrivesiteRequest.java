package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.ScanboxforarrivesiteResponse;

/**
 * Arrival of a whole box at the station. Box type and batch number go only after the user
 * picked one of several boxes with the same number.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.scanboxforarrivesite", clazz = ScanboxforarrivesiteResponse.class)
public class ScanboxforarrivesiteRequest extends BaseRequest {

    private String boxNo = null;
    private String boxType = null;
    private String batchNo = null;

    public ScanboxforarrivesiteRequest(String permissionCode) {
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
}
