package com.milavan.android.weex.util;

import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;

public class ScanUtil {

    /**
     * The scan view's code type for a page's codeType attribute: "all", "bar" (or "barcode"),
     * "qr" (or "qrcode"), "lottery"; anything else is the default type, and null stays null.
     */
    public static MaEngineType scanTypeFromWeexToNative(String codeType) {
        if (codeType == null) {
            return null;
        }
        switch (codeType.trim().toLowerCase()) {
            case "all":
                return MaEngineType.ALL;
            case "bar":
            case "barcode":
                return MaEngineType.BAR;
            case "qr":
            case "qrcode":
                return MaEngineType.QRCODE;
            case "lottery":
                return MaEngineType.LOTTERY;
            default:
                return MaEngineType.DEFAULT;
        }
    }
}
