/*
 * Unwraps the balance reply through two data levels: getData() returns Data, whose getData()
 * returns RemainResult with the count in smsRemain.
 */
package com.milavan.android.sms.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetSMSRemainResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public GetSMSRemainResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {
        private RemainResult data;

        public RemainResult getData() {
            return data;
        }

        public Data setData(RemainResult data) {
            this.data = data;
            return this;
        }
    }

    public class RemainResult {
        /**
         * Reads 0 until set; check Data.getData() for null before calling getSmsRemain.
         */
        private long smsRemain;

        public long getSmsRemain() {
            return smsRemain;
        }

        public RemainResult setSmsRemain(long smsRemain) {
            this.smsRemain = smsRemain;
            return this;
        }
    }
}
