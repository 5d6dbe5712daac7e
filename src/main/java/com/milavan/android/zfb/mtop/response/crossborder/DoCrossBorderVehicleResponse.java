/*
 * Carries the reply of a cross-border vehicle operation. getData returns VehicleResult rather than
 * the nested Data class. Its public fields hold the vehicle and package details, with counts and
 * weight as strings, plus a needConfirm flag.
 */
package com.milavan.android.zfb.mtop.response.crossborder;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoCrossBorderVehicleResponse extends BaseOutDo {

    private VehicleResult data;

    @Override
    public VehicleResult getData() {
        return data;
    }

    public void setData(VehicleResult data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    }

    public static class VehicleResult implements Serializable {
    
        public String licenseNum;

        public String eirCode;

        public String numTypeName;

        public String packageCode;

        public String totalPackageCount;

        public String totalWaybillCount;

        public String weight;

        public String rdcFlowText;

        public String waybillCount;

        /**
         * False unless the reply sets it, like any boolean field.
         */
        public boolean needConfirm;
}
}
