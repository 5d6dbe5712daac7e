/*
 * Models the reply to a resend call as three levels: the response holds Data, Data holds a
 * ResendResult, and the result holds the code, the message and the failed numbers. A caller reads
 * the outcome through getData().getData() and must check each level for null.
 */
package com.milavan.android.sms.mtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ResendMessageResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public ResendMessageResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Data is a non-static inner class, so creating one directly needs an enclosing
     * ResendMessageResponse instance.
     */
    public class Data {
        private ResendResult data;

        public ResendResult getData() {
            return data;
        }

        public Data setData(ResendResult data) {
            this.data = data;
            return this;
        }
    }

    public class ResendResult {
        private int code; // 返回code 0指发送失败 1为成功
        private String message;
        private List<String> failMobiles; // 发送失败的手机号

        public int getCode() {
            return code;
        }

        public ResendResult setCode(int code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public ResendResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public List<String> getFailMobiles() {
            return failMobiles;
        }

        public ResendResult setFailMobiles(List<String> failMobiles) {
            this.failMobiles = failMobiles;
            return this;
        }

        /**
         * True only for code 1. A code of 0 returns false, and so does any other value, such as 2
         * or -1.
         */
        public boolean isSendSuccess() {
            return 1 == code;
        }
    }
}
