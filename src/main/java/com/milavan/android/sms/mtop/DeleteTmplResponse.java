/*
 * Reports deletion per template: Data holds a list of Result entries, each with a success flag,
 * the template id and a failure message. Match outcomes by delTmplId rather than by list position,
 * since nothing here ties list order to the request's templateIds.
 */
package com.milavan.android.sms.mtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class DeleteTmplResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public DeleteTmplResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class Data {
        private List<Result> data;

        public List<Result> getData() {
            return data;
        }

        public Data setData(List<Result> data) {
            this.data = data;
            return this;
        }
    }

    public class Result {
        private boolean delTmplSuccess;
        /**
         * A primitive long that reads 0 until set.
         */
        private long delTmplId;
        private String delFailedMsg;

        public boolean isDelTmplSuccess() {
            return delTmplSuccess;
        }

        public Result setDelTmplSuccess(boolean delTmplSuccess) {
            this.delTmplSuccess = delTmplSuccess;
            return this;
        }

        public long getDelTmplId() {
            return delTmplId;
        }

        public Result setDelTmplId(long delTmplId) {
            this.delTmplId = delTmplId;
            return this;
        }

        public String getDelFailedMsg() {
            return delFailedMsg;
        }

        public Result setDelFailedMsg(String delFailedMsg) {
            this.delFailedMsg = delFailedMsg;
            return this;
        }
    }
}
