/*
 * Wraps a ResponsePickWayBillData reply. getData creates an empty instance when the field is null,
 * so it never returns null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.data.ResponsePickWayBillData;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoTaskListResponseV2 extends BaseOutDo {

    private ResponsePickWayBillData data;

    @Override
    public ResponsePickWayBillData getData() {
        if (data==null){
            data = new ResponsePickWayBillData();
        }
        return data;
    }

    public void setData(ResponsePickWayBillData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DoTaskListResponse{" +
                "data=" + data +
                '}';
    }
}
