/*
 * Holds the reply to the all-templates query: the response holds Data, and Data holds the
 * SMSTemplateModel list directly. There is no third result level here, unlike the send and resend
 * responses.
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSTemplateModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ShowAllTmplsResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ShowAllTmplsResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Data is a non-static inner class and needs an enclosing ShowAllTmplsResponse instance to be
     * created directly.
     */
    public class Data {
        private List<SMSTemplateModel> data;

        public List<SMSTemplateModel> getData() {
            return data;
        }

        public Data setData(List<SMSTemplateModel> data) {
            this.data = data;
            return this;
        }
    }
}
