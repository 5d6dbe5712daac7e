/*
 * Builds the request data string that dispatches a big bag to a vehicle licence, with a flag for
 * the new flow, by passing the filled object to AppUtils.converMapToDataStr.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.utils.AppUtils;

public class DoVehicleData {
    String barcode;
    String licenceNum;
    String operateAction;
    boolean confirmNewFlow;

    /**
     * The action DISPATCH_EIR is set here, so every instance built through makeVehicleData carries
     * it without the factory setting it.
     */
    private DoVehicleData(){
        operateAction = "DISPATCH_EIR";
    }

    public static String makeVehicleData(String bigBagNum,String vehicleNum, boolean newFlowFlag){
        DoVehicleData data = new DoVehicleData();
        data.barcode = bigBagNum;
        data.licenceNum = vehicleNum;
        data.confirmNewFlow = newFlowFlag;
       return AppUtils.converMapToDataStr(data);
    }
}
