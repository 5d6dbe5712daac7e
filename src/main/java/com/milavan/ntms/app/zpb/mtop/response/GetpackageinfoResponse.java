/*
 * Wraps the waybill.getpackageinfo reply in one Data level that holds two strings, read through
 * getData().getPackageWeight() and getData().getPackageColume().
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of waybill.getpackageinfo: the parcel's weight and volume as the waybill records them,
 * as text.
 */
public class GetpackageinfoResponse extends BaseOutDo {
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
         * Both values are strings, so any arithmetic on them needs a parse first. The accessor
         * keeps the spelling Colume, and callers use it as it stands.
         */
        private String packageWeight;
        private String packageColume;

        public String getPackageWeight() {
            return packageWeight;
        }

        public void setPackageWeight(String packageWeight) {
            this.packageWeight = packageWeight;
        }

        public String getPackageColume() {
            return packageColume;
        }

        public void setPackageColume(String packageColume) {
            this.packageColume = packageColume;
        }
    }
}
