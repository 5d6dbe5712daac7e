/*
 * Carries a reply whose payload is one success flag; getData is declared to return Object, so
 * callers must cast to Data before reading the flag.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class TransferWayBillResponse extends BaseMtopResponse {

    public static class Data{
        public boolean success;
    }

    private Data data;
    @Override
    public Object getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
