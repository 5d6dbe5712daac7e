/*
 * Parsed answer listing distribution centres for a return: getData().getResult() gives entries of
 * a name and a numeric value.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoReturnDmsRdcResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private List<DoReturnDmsRdcResponse.DistCenter> result;

        public List<DoReturnDmsRdcResponse.DistCenter> getResult() {
            return result;
        }

        public void setResult(List<DoReturnDmsRdcResponse.DistCenter> result) {
            this.result = result;
        }
}

    /**
     * Shares its simple name with the middleware DistCenter that MtopMgr.fillRequest reads, so a
     * file using both must qualify one of them.
     */
    public static class DistCenter implements Serializable {
    
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A boxed Long, so it can be null; unboxing a null into long throws NullPointerException.
         */
        private Long value;

        public Long getValue() {
            return value;
        }

        public void setValue(Long value) {
            this.value = value;
        }
}
}
