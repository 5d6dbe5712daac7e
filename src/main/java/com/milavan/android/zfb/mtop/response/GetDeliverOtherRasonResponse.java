/*
 * Response carrying a list of alternative delivery reasons. Data wraps the list, and each
 * DeliverOtherType entry pairs a reason code and display text with a numeric reason type. All
 * values pass through their accessors unchanged.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetDeliverOtherRasonResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        /**
         * Null until setResult is called, so callers check it before iterating.
         */
        private List<GetDeliverOtherRasonResponse.DeliverOtherType> result;

        public List<GetDeliverOtherRasonResponse.DeliverOtherType> getResult() {
            return result;
        }

        public void setResult(List<GetDeliverOtherRasonResponse.DeliverOtherType> result) {
            this.result = result;
        }
}

    public class DeliverOtherType implements Serializable {
    
        private String reasonCode;

        public String getReasonCode() {
            return reasonCode;
        }

        public void setReasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
        }

        private String reasonText;

        public String getReasonText() {
            return reasonText;
        }

        public void setReasonText(String reasonText) {
            this.reasonText = reasonText;
        }

        /**
         * Boxed Integer, so an absent type stays null instead of becoming 0; unboxing a null value
         * into an int throws NullPointerException.
         */
        private Integer reasonType;

        public Integer getReasonType() {
            return reasonType;
        }

        public void setReasonType(Integer reasonType) {
            this.reasonType = reasonType;
        }
}
}
