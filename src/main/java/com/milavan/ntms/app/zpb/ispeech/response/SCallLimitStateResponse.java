/*
 * Carries the limit answer one level deep, as getData().data.
 */
package com.milavan.ntms.app.zpb.ispeech.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mobile to "may be called": data.data.
 */
public class SCallLimitStateResponse extends BaseOutDo {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Keyed by receiver mobile; a mobile missing from the map gives null from get, not false.
         */
        public Map<String, Boolean> data;
    }
}
