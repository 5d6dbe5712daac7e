package com.milavan.ntms.app.zyb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of a retail submit: data.result tells whether the server took it. Callers treat a reply
 * without data as a failure, so data is not created here.
 */
public class DoSignResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public boolean result;

        public boolean getResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
