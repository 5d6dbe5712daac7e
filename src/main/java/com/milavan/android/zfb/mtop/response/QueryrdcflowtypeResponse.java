/*
 * Response listing flow types. Data wraps a list of FlowType entries, each a pair of name and
 * value strings, passed through unchanged.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryrdcflowtypeResponse extends BaseOutDo {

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
         * Null until setResult is called.
         */
        private List<QueryrdcflowtypeResponse.FlowType> result;

        public List<QueryrdcflowtypeResponse.FlowType> getResult() {
            return result;
        }

        public void setResult(List<QueryrdcflowtypeResponse.FlowType> result) {
            this.result = result;
        }
}

    /**
     * Static nested class, so entries are built without an enclosing response. Name and value are
     * independent, and either may be null.
     */
    public static class FlowType implements Serializable {
    
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        private String value;

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
}
}
