/*
 * Models the reply to a send call: the response holds Data, Data holds a SendResult, and the
 * result carries the code, the message, the failed mobiles and the failed package ids.
 * SEND_SUCCESS is the one code that isSendSuccess treats as success.
 */
package com.milavan.android.sms.mtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class SendMessageResponse extends BaseOutDo {
    private Data data;
    /**
     * isSendSuccess compares the code against this value, 1; the field comment gives 0 as failure.
     */
    public static final int SEND_SUCCESS = 1;

    @Override
    public Data getData() {
        return data;
    }

    public SendMessageResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Data is a non-static inner class, so creating one directly needs an enclosing
     * SendMessageResponse instance.
     */
    public class Data {
        private SendResult data;

        public SendResult getData() {
            return data;
        }

        public Data setData(SendResult data) {
            this.data = data;
            return this;
        }
    }

    public class SendResult {
        private int code; // 返回code 0指发送失败 1为成功
        private String message;
        private List<String> failMobiles; // 发送失败的手机号
        /**
         * Unlike ResendResult, this result also reports package ids, next to the mobile numbers in
         * failMobiles.
         */
        private List<String> failPackageIds; // 发送失败的包裹号

        public int getCode() {
            return code;
        }

        public SendResult setCode(int code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public SendResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public List<String> getFailMobiles() {
            return failMobiles;
        }

        public SendResult setFailMobiles(List<String> failMobiles) {
            this.failMobiles = failMobiles;
            return this;
        }

        public List<String> getFailPackageIds() {
            return failPackageIds;
        }

        public SendResult setFailPackageIds(List<String> failPackageIds) {
            this.failPackageIds = failPackageIds;
            return this;
        }

        /**
         * For example, code 1 returns true, while 0 or any other code returns false.
         */
        public boolean isSendSuccess() {
            return SEND_SUCCESS == code;
        }
    }
}
