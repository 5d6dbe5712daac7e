/*
 * Response that carries a list of Reason entries beside an empty Data bean; the list is a field of
 * the response itself, not of Data. Each Reason pairs a code with display text and a selected
 * flag.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class UnusualListResponse extends BaseOutDo {

    private Data data;

    private List<Reason> reasonList;

    public List<Reason> getReasonList() {
        return reasonList;
    }

    public void setReasonList(List<Reason> reasonList) {
        this.reasonList = reasonList;
    }

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    }

    public static class Reason implements Serializable {
    
        /**
         * Selection flag. As a primitive boolean it starts false for each new Reason and changes
         * only through setSelected.
         */
        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private String reasonText;

        public String getReasonText() {
            return reasonText;
        }

        public void setReasonText(String reasonText) {
            this.reasonText = reasonText;
        }

        public boolean isSelected() {
            return selected;
        }

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
}
}
