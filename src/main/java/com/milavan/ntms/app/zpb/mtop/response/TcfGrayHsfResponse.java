package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the gray switch judge: whether the user is inside the gray range of a switch.
 */
public class TcfGrayHsfResponse extends BaseOutDo {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public boolean success;
        public Boolean data;
        public String errorMsg;
    }
}
