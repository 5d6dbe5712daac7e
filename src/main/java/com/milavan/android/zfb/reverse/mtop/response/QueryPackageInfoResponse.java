/*
 * Carries the reply of a package info query: getData narrows the base method to Data, whose public
 * waybillDetails list of GoodsInfo is read directly and is null unless set.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import java.util.List;

import java.io.Serializable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class QueryPackageInfoResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        public List<GoodsInfo> waybillDetails;
}
}
