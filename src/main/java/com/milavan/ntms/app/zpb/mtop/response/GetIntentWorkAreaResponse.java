package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the intended work area query: data.data is the saved area's centre as
 * "longitude,latitude".
 */
public class GetIntentWorkAreaResponse extends BaseOutDo {
    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public String data;
    }
}
