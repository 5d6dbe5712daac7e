/*
 * Wraps a WayBillGroupData reply. getData creates an empty WayBillGroupData on first call when
 * none was set, so it never returns null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupData;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoTaskGroupResponse extends BaseOutDo {

    private WayBillGroupData data;

    @Override
    public WayBillGroupData getData() {
        if (data==null){
            data = new WayBillGroupData();
        }
        return data;
    }

    public void setData(WayBillGroupData data) {
        this.data = data;
    }

}
