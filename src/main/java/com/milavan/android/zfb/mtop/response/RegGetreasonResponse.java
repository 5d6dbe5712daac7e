package com.milavan.android.zfb.mtop.response;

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

    public static class Data {
    
        private List<ErrorType> result;

        public List<ErrorType> getResult() {
            return result;
        }

        public void setResult(List<ErrorType> result) {
            this.result = result;
        }
}

    public static class ErrorType {
    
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

    public static class SubMetaList {
    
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
