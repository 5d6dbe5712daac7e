/*
 * Carries the reply of a batch area operation: getData narrows the base method to Data, whose
 * public result flag is false unless the reply sets it.
 */
package com.milavan.android.zfb.mtop.response.warehandover;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class BatchIncrossAreaResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        public boolean result;
}
}
