/*
 * Wraps the training check reply in two levels named data: getData().getData() returns a
 * TrainingCheckResult holding the pass flag, a course URL and a tag name.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the training check: whether the user passed, and if not, the course to take.
 */
public class TrainingCheckResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The inner level reuses the name data, so the path reads getData().getData(), and either
         * step may be null.
         */
        private TrainingCheckResult data;

        public TrainingCheckResult getData() {
            return data;
        }

        public void setData(TrainingCheckResult data) {
            this.data = data;
        }
    }

    public static class TrainingCheckResult {
        /**
         * A primitive read through isHadPass. When it is never set it stays false, so the result
         * then counts as not passed.
         */
        private boolean hadPass;
        private String courseUrl;
        private String tagName;

        public boolean isHadPass() {
            return hadPass;
        }

        public void setHadPass(boolean hadPass) {
            this.hadPass = hadPass;
        }

        public String getCourseUrl() {
            return courseUrl;
        }

        public void setCourseUrl(String courseUrl) {
            this.courseUrl = courseUrl;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
