/*
 * Carries the switch answer one level deep, so callers read the flag as getData().data once
 * getData() is not null.
 */
package com.milavan.ntms.app.zpb.ispeech.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The smart call switch: data.data.
 */
public class SCallGatedSwitchResponse extends BaseOutDo {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public boolean data;
    }
}
