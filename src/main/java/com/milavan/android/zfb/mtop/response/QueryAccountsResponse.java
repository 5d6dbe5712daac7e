package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryAccountsResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
    
        private boolean empty;

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }
}
}
