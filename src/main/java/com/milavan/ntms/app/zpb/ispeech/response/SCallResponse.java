package com.milavan.ntms.app.zpb.ispeech.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The mobiles whose smart call was placed: data.data.
 */
public class SCallResponse extends BaseOutDo {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public List<String> data;
    }
}
