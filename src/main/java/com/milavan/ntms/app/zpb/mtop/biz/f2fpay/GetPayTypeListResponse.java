/*
 * Reply for getPayTypeList: the response wraps a Data whose data field is a list of Integer codes,
 * left null if never set; what each code stands for is not defined here.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetPayTypeListResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public GetPayTypeListResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {
        private List<Integer> data;

        public List<Integer> getData() {
            return data;
        }

        public Data setData(List<Integer> data) {
            this.data = data;
            return this;
        }
    }
}
