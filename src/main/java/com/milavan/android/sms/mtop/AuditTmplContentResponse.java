/*
 * Models the audit reply: getData() returns Data, and Data.getData() returns a Result with a
 * sensitive-word flag, the words found and a preview string of the template content. The flag and
 * the list are separate fields and nothing here keeps them in step, so callers read
 * hasSensitiveWords rather than infer it from the list.
 */
package com.milavan.android.sms.mtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class AuditTmplContentResponse extends BaseOutDo {

    private Data data;

    /**
     * Covariant override of BaseOutDo's getData, so no cast is needed.
     */
    @Override
    public Data getData() {
        return data;
    }

    public AuditTmplContentResponse setData(Data data) {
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

    public class Result {
        /**
         * As a primitive boolean it is false until set.
         */
        private boolean hasSensitiveWords;
        private List<String> sensitiveWords;
        private String tmplContPreview;

        public boolean isHasSensitiveWords() {
            return hasSensitiveWords;
        }

        public Result setHasSensitiveWords(boolean hasSensitiveWords) {
            this.hasSensitiveWords = hasSensitiveWords;
            return this;
        }

        public List<String> getSensitiveWords() {
            return sensitiveWords;
        }

        public Result setSensitiveWords(List<String> sensitiveWords) {
            this.sensitiveWords = sensitiveWords;
            return this;
        }

        public String getTmplContPreview() {
            return tmplContPreview;
        }

        public Result setTmplContPreview(String tmplContPreview) {
            this.tmplContPreview = tmplContPreview;
            return this;
        }
    }
}
