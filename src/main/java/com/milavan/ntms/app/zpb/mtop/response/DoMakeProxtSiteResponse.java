package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.putcollectionpointV2: the id of the collection point just made.
 */
public class DoMakeProxtSiteResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String id;
    }
}
