/*
 * Returns one page of send records: getData() gives Data, whose getData() gives the list of
 * SMSSendDetailModel.
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSSendDetailModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListSMSSendRecordResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ListSMSSendRecordResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {
        /**
         * Holds only the records, with no total count or page number, so this type alone can't
         * tell whether more pages exist.
         */
        private List<SMSSendDetailModel> data;

        public List<SMSSendDetailModel> getData() {
            return data;
        }

        public Data setData(List<SMSSendDetailModel> data) {
            this.data = data;
            return this;
        }
    }
}
