/*
 * Builds the request data string that finishes a big bag. It carries the scanned code and the
 * checked weight under the fixed action FINISH_BIGBAG, and the filled object is passed to
 * AppUtils.converMapToDataStr.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.utils.AppUtils;

public class DoPackFinishData {

    public String barcode;
    public int checkWeight;
    public String operateAction;

    public static String makePackData(int weight, String skuCode){
        DoPackFinishData data = new DoPackFinishData();
        data.checkWeight = weight;
        data.barcode = skuCode;
        data.operateAction = "FINISH_BIGBAG" ;
        return AppUtils.converMapToDataStr(data);
    }
}
