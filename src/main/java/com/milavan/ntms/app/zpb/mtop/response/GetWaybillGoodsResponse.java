/*
 * Wraps a WaybillGoodsData reply. getData replaces a null field with a new empty instance, so it
 * never returns null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.result.WaybillGoodsData;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetWaybillGoodsResponse extends BaseOutDo {

    private WaybillGoodsData data;

    @Override
    public WaybillGoodsData getData() {
        if (data==null){
            data = new WaybillGoodsData();
        }
        return data;
    }

}
