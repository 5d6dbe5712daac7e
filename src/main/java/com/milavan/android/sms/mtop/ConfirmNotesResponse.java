/*
 * getData() returns an inner Data class that declares no fields, so no reply content can be read
 * through it.
 */
package com.milavan.android.sms.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConfirmNotesResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ConfirmNotesResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {

    }
}
