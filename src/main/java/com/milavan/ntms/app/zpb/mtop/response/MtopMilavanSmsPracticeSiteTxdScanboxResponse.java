/*
 * Maps a reply whose payload is a single result string, read through getData.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanSmsPracticeSiteTxdScanboxResponse extends BaseOutDo {
    public static class DataBean {
        public String result;
    }

    public DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }
}
