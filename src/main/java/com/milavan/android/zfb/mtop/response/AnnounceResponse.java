/*
 * Holds the parsed answer of the announcement query: MtopMgr.OnMtopSubscribe converts a successful
 * answer into this class when a subscriber is built with it, and the announcements are reached
 * through getData().getResult().
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The announcements not yet read by the user.
 */
public class AnnounceResponse extends BaseOutDo {

    private DataBean data;

    /**
     * Narrows BaseOutDo's getData to DataBean, so callers need no cast; it returns null until
     * setData is called.
     */
    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * Each entry is Serializable like DataBean, so the whole result can go through Java
         * serialization as long as the list itself is a Serializable implementation.
         */
        public static class ResultBean implements Serializable {

            private String id;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
