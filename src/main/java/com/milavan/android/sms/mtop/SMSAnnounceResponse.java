/*
 * Wraps the announce reply in two levels: the response holds Data, Data holds a Result, and the
 * Result holds the list of SMSNoticeModel items. Callers reach the list through
 * getData().getData().getAnnounces().
 */
package com.milavan.android.sms.mtop;

import com.milavan.android.sms.model.SMSNoticeModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class SMSAnnounceResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public SMSAnnounceResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Data is a non-static inner class and needs an enclosing SMSAnnounceResponse instance to be
     * created directly.
     */
    public class Data {
        private Result data;

        public Result getData() {
            return data;
        }

        public Data setData(Result data) {
            this.data = data;
            return this;
        }
    }

    public class Result {
        /**
         * This field is package-private, not private, so other classes in this package can read or
         * assign it without the accessors.
         */
        List<SMSNoticeModel> announces;

        public List<SMSNoticeModel> getAnnounces() {
            return announces;
        }

        public Result setAnnounces(List<SMSNoticeModel> announces) {
            this.announces = announces;
            return this;
        }
    }
}
