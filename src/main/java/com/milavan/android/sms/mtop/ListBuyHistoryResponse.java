/*
 * Returns one page of purchase records: getData() gives Data, whose getData() gives the list of
 * SMSBuyRecordModel.
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSBuyRecordModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListBuyHistoryResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ListBuyHistoryResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {
        /**
         * Package-private, unlike the private fields in the other Data classes, so classes in this
         * package can reach it directly.
         */
        List<SMSBuyRecordModel> data;

        public List<SMSBuyRecordModel> getData() {
            return data;
        }

        public Data setData(List<SMSBuyRecordModel> data) {
            this.data = data;
            return this;
        }
    }
}
