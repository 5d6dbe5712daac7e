package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the intended work area submit: data.data is true when it was saved.
 */
public class SubmitIntentWorkAreaResponse extends BaseOutDo {
    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public boolean data;
    }
}
