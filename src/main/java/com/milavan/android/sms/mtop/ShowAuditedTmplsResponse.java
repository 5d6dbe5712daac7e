/*
 * Holds the reply to the audited-templates query: the response holds Data, and Data holds the
 * SMSTemplateModel list. Callers read it through getData().getData() and must check both levels
 * for null.
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSTemplateModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ShowAuditedTmplsResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ShowAuditedTmplsResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Data is a non-static inner class and needs an enclosing ShowAuditedTmplsResponse instance to
     * be created directly.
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
