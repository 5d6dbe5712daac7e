/*
 * Lists the kinds of code a scan should look for and maps each kind to the settings of three
 * decoders: the Alipay camera engine type, a ZBar format list and the native QR engine work mode.
 * The helpers are stateless switches. DEFAULT maps the same way as ALL in every one of them.
 * LOTTERY gets the widest setting except in the Alipay mapping, which has its own LOTTERY type,
 * and in supportBarCode, which reports false for it.
 */
package com.milavan.wireless.sdk.scan.alipayscan;

import android.support.annotation.NonNull;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.streammedia.qr.QRNativeEngineApi;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public enum MaEngineType {
    /**
     * 识别所有的码
     */
    ALL(0x00000000),
    /**
     * 识别具体类型的码，只识别条形码
     */
    BAR(0x00000001),
    /**
     * 识别具体类型的码，只识别二维码
     */
    QRCODE(0x00000002),

    /**
     * 默认码引擎
     */
    DEFAULT(0x00000003),
    /**
     * 乐一刮码引擎
     */
    LOTTERY(0x00000004),

    ;

    /**
     * 具体码的类型, 数字编号
     */
    public final int type;

    MaEngineType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * 转换成支付宝的枚举类型
     *
     * @param maEngineType 扫码引擎类型
     * @return 支付宝扫码引擎类型
     */
    public static BQCCameraParam.MaEngineType convert(@NonNull MaEngineType maEngineType) {
        // A switch on a null argument throws NullPointerException, hence the @NonNull. The default
        // branch falls back to ALL for any constant not listed.
        switch (maEngineType) {
            case ALL:
            case DEFAULT:
                return BQCCameraParam.MaEngineType.ALL;
            case BAR:
                return BQCCameraParam.MaEngineType.BAR;
            case QRCODE:
                return BQCCameraParam.MaEngineType.QRCODE;
            case LOTTERY:
                return BQCCameraParam.MaEngineType.LOTTERY;
            default:
                return BQCCameraParam.MaEngineType.ALL;
        }
    }

    /**
     * ALL, DEFAULT and LOTTERY return the shared BarcodeFormat.ALL_FORMATS list itself, so a
     * caller that changes the result changes it for every caller. BAR and QRCODE get a fresh list:
     * eight one-dimensional formats for BAR, and QRCODE plus PDF417 for QRCODE.
     */
    public static List<BarcodeFormat> convertZbar(@NonNull MaEngineType maEngineType) {
        final List<BarcodeFormat> barcodeFormatList = new ArrayList<>();
        switch (maEngineType) {
            case ALL:
            case DEFAULT:
                return BarcodeFormat.ALL_FORMATS;
            case BAR:
                barcodeFormatList.add(BarcodeFormat.CODE39);
                barcodeFormatList.add(BarcodeFormat.CODE93);
                barcodeFormatList.add(BarcodeFormat.CODE128);
                barcodeFormatList.add(BarcodeFormat.EAN13);
                barcodeFormatList.add(BarcodeFormat.EAN8);
                barcodeFormatList.add(BarcodeFormat.UPCE);
                barcodeFormatList.add(BarcodeFormat.UPCA);
                barcodeFormatList.add(BarcodeFormat.CODABAR);
                return barcodeFormatList;
            case QRCODE:
                barcodeFormatList.add(BarcodeFormat.QRCODE);
                barcodeFormatList.add(BarcodeFormat.PDF417);
                return barcodeFormatList;
            case LOTTERY:
                return BarcodeFormat.ALL_FORMATS;
            default:
                return BarcodeFormat.ALL_FORMATS;
        }
    }

    /**
     * 是否具备扫描条码的能力
     *
     * @param maEngineType 扫码引擎类型
     * @return 是否具备扫描条码的能力
     */
    public static boolean supportBarCode(@NonNull MaEngineType maEngineType) {
        // Only QRCODE and LOTTERY report false; every other constant, including the fallback
        // branch, reports true.
        switch (maEngineType) {
            case ALL:
            case DEFAULT:
            case BAR:
                return true;
            case QRCODE:
            case LOTTERY:
                return false;
            default:
                return true;
        }
    }

    public static QRNativeEngineApi.WorkMode covertIotScanType(@NonNull MaEngineType maEngineType) {
        // Unlike the other helpers, this one tolerates null and returns ALL_ONED_FIRST instead of
        // failing in the switch. BAR maps to ONED, QRCODE maps to QR, and everything else maps to
        // ALL_ONED_FIRST.
        if (maEngineType == null) {
            return QRNativeEngineApi.WorkMode.ALL_ONED_FIRST;
        }
        switch (maEngineType) {
            case ALL:
            case DEFAULT:
            case LOTTERY:
                return QRNativeEngineApi.WorkMode.ALL_ONED_FIRST;
            case BAR:
                return QRNativeEngineApi.WorkMode.ONED;
            case QRCODE:
                return QRNativeEngineApi.WorkMode.QR;
            default:
                return QRNativeEngineApi.WorkMode.ALL_ONED_FIRST;
        }
    }
}
