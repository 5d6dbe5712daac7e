/*
 * Wraps a WayBillData reply, and getData replaces a null field with a new empty WayBillData before
 * returning it.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.data.WayBillData;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoTaskListResponse extends BaseOutDo {

    private WayBillData data;

    @Override
    public WayBillData getData() {
        if (data==null){
            data = new WayBillData();
        }
        return data;
    }

    public void setData(WayBillData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DoTaskListResponse{" +
                "data=" + data +
                '}';
    }
}
