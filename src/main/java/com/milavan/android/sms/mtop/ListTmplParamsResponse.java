/*
 * Returns the template parameter configuration: getData() gives Data, whose getData() gives a list
 * of SMSPlaceholderModel.
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSPlaceholderModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListTmplParamsResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ListTmplParamsResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {
        /**
         * Null until set; the getter returns the stored list itself, so changes through it alter
         * this object's state.
         */
        private List<SMSPlaceholderModel> data;

        public List<SMSPlaceholderModel> getData() {
            return data;
        }

        public Data setData(List<SMSPlaceholderModel> data) {
            this.data = data;
            return this;
        }
    }
}
