/*
 * Scans a box by number. boxNo starts null and must be set through setBoxNo; the constructor only
 * forwards its string to BaseRequest.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteTxdScanboxResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.txd.scanbox", clazz = MtopMilavanSmsPracticeSiteTxdScanboxResponse.class)
public class MtopMilavanSmsPracticeSiteTxdScanboxRequest extends BaseRequest {
    private String boxNo = null;

    public MtopMilavanSmsPracticeSiteTxdScanboxRequest(String RQ) {
        super(RQ);
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }
}
