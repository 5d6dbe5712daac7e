/*
 * Holds the packages reply: the response holds Data, and Data holds the SMSPackageModel list.
 * Callers reach it through getData().getData() and must check both levels for null.
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSPackageModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ShowSMSPkgsResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ShowSMSPkgsResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Data is a non-static inner class and needs an enclosing ShowSMSPkgsResponse instance to be
     * created directly.
     */
    public class Data {
        private List<SMSPackageModel> data;

        public List<SMSPackageModel> getData() {
            return data;
        }

        public Data setData(List<SMSPackageModel> data) {
            this.data = data;
            return this;
        }
    }
}
