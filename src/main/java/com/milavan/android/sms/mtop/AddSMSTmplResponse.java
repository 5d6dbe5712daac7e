/*
 * Maps the add-template reply as two nested data levels: getData() gives Data, whose getData()
 * gives a Result with a code, any sensitive words and a message. Data and Result are non-static
 * inner classes, so creating one directly needs an enclosing instance, e.g. response.new Data().
 */
package com.milavan.android.sms.mtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class AddSMSTmplResponse extends BaseOutDo {

    private Data data;

    /**
     * Narrows BaseOutDo's return type to Data so callers need no cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public AddSMSTmplResponse setData(Data data) {
        this.data = data;
        return this;
    }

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

    /**
     * 添加结果枚举：1-成功，0-失败，2-含敏感词
     */
    public class Result {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int SENSITIVE_WORDS = 2;
        /**
         * A primitive int, so a Result whose code was never set reads 0, the same value as FAIL.
         */
        private int code;
        private List<String> sensitiveWords;
        private String message;

        public int getCode() {
            return code;
        }

        public Result setCode(int code) {
            this.code = code;
            return this;
        }

        public List<String> getSensitiveWords() {
            return sensitiveWords;
        }

        public Result setSensitiveWords(List<String> sensitiveWords) {
            this.sensitiveWords = sensitiveWords;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Result setMessage(String message) {
            this.message = message;
            return this;
        }
    }

}
