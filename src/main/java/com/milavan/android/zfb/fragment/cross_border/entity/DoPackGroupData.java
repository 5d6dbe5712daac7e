/*
 * Builds the request data string that groups a scanned code with a package code under the fixed
 * action PACKAGE_GROUP, returning what AppUtils.converMapToDataStr gives.
 */
package com.milavan.android.zfb.fragment.cross_border.entity;

import com.milavan.android.zfb.utils.AppUtils;

public class DoPackGroupData {
    public String barcode;
    public String packageCode;
    public String operateAction;

    /**
     * The constructor is private, so makePackData is the only way to build an instance.
     */
    private DoPackGroupData() {
    }

    public static String makePackData(String skuCode, String packageNo) {
        DoPackGroupData data = new DoPackGroupData();
        data.barcode = skuCode;
        data.packageCode = packageNo;
        data.operateAction = "PACKAGE_GROUP";
        return AppUtils.converMapToDataStr(data);
    }
}
