/*
 * Response wrapper for the MTOP layer whose getData lazily creates an empty PageWayBillData, so
 * callers never receive null from it.
 */
package com.milavan.ntms.app.zpb.mtop.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ResponsePickWayBillData implements IMTOPDataObject {
    private PageWayBillData data;

    public PageWayBillData getData() {
        if (data == null) {
            data = new PageWayBillData();
        }
        return data;
    }

    public void setData(PageWayBillData data) {
        this.data = data;
    }
}
