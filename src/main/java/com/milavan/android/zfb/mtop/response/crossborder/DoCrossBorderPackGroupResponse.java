/*
 * Carries the reply of grouping a cross-border pack. getData returns PackResult rather than the
 * nested Data class. Its public fields give the weight and waybill count as strings, the package
 * code, and a cleanBigBagInfo flag that is false unless set.
 */
package com.milavan.android.zfb.mtop.response.crossborder;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoCrossBorderPackGroupResponse extends BaseOutDo {

    private PackResult data;

    @Override
    public PackResult getData() {
        return data;
    }

    public void setData(PackResult data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    }

    public static class PackResult implements Serializable {
    
        public String weight;

        public String waybillCount;

        public boolean cleanBigBagInfo;

        public String packageCode;
}
}
