/*
 * Response carrying a two-level tree of reasons. Data holds a list of ErrorType entries, each with
 * text, a code and a list of SubMetaList children that hold their own text and code. Both levels
 * share the same two string fields, but SubMetaList has no child list, so the tree stops at depth
 * two.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class RegGetreasonResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private List<ErrorType> result;

        public List<ErrorType> getResult() {
            return result;
        }

        public void setResult(List<ErrorType> result) {
            this.result = result;
        }
}

    public static class ErrorType implements Serializable {
    
        private String metaText;

        public String getMetaText() {
            return metaText;
        }

        public void setMetaText(String metaText) {
            this.metaText = metaText;
        }

        private String metaCode;

        public String getMetaCode() {
            return metaCode;
        }

        public void setMetaCode(String metaCode) {
            this.metaCode = metaCode;
        }

        /**
         * Children of this reason. The list is null when none were set, so callers check it before
         * iterating.
         */
        private List<RegGetreasonResponse.SubMetaList> subMetaList;

        public List<RegGetreasonResponse.SubMetaList> getSubMetaList() {
            return subMetaList;
        }

        public void setSubMetaList(List<RegGetreasonResponse.SubMetaList> subMetaList) {
            this.subMetaList = subMetaList;
        }
}

    /**
     * Leaf level of the tree: the same text and code pair as ErrorType, with no further nesting.
     */
    public static class SubMetaList implements Serializable {
    
        private String metaText;

        public String getMetaText() {
            return metaText;
        }

        public void setMetaText(String metaText) {
            this.metaText = metaText;
        }

        private String metaCode;

        public String getMetaCode() {
            return metaCode;
        }

        public void setMetaCode(String metaCode) {
            this.metaCode = metaCode;
        }
}
}
