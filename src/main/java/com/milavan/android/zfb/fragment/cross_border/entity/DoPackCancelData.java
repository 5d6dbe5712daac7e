/*
 * Builds the request data string for cancelling a package group. The scanned code goes in barcode,
 * the action is fixed to CANCEL_PACKAGE_GROUP, and the object is handed to
 * AppUtils.converMapToDataStr.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.utils.AppUtils;

public class DoPackCancelData {

    public String barcode;
    public String operateAction;

    public static String makePackData(String skuCode){
        DoPackCancelData data = new DoPackCancelData();
        data.barcode = skuCode;
        data.operateAction = "CANCEL_PACKAGE_GROUP";
        return AppUtils.converMapToDataStr(data);
    }
}
