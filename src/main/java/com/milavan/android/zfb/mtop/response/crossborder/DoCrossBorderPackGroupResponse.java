package com.milavan.android.zfb.mtop.response.crossborder;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoCrossBorderPackGroupResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
    }

    public static class PackResult {
    }
}
