package com.milavan.ntms.app.zyb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of a picture-address upload: data.result tells whether the server kept the addresses.
 */
public class DoPostPictureResponse extends BaseOutDo {
    private Data data;

    /**
     * Never returns null: a missing payload becomes an empty Data, whose result reads false.
     */
    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean result;

        public boolean getResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
