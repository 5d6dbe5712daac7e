package com.milavan.ntms.app.zyb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 店码校验: data.result tells whether the scanned store code is the shop's.
 * Callers treat a reply without data as a failure, so data is not created here.
 */
public class CheckStoreCodeResponse extends BaseOutDo {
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
