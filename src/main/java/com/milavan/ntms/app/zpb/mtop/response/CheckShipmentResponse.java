package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of xpm.checkshipment: result tells whether the task code is valid for the action.
 */
public class CheckShipmentResponse extends BaseOutDo {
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
