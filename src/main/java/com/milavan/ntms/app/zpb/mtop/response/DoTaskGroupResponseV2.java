/*
 * Same pattern as DoTaskGroupResponse but for WayBillGroupDataV2. getData fills a null field with
 * a new empty instance, so callers never see null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupDataV2;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoTaskGroupResponseV2 extends BaseOutDo {

    private WayBillGroupDataV2 data;

    @Override
    public WayBillGroupDataV2 getData() {
        if (data==null){
            data = new WayBillGroupDataV2();
        }
        return data;
    }

    public void setData(WayBillGroupDataV2 data) {
        this.data = data;
    }

}
