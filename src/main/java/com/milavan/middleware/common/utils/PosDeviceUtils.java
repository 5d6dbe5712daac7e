/*
 * Detects two LANDI POS models from Build fields and formats amounts as 12-digit integer strings
 * in hundredths.
 */
package com.milavan.middleware.common.utils;

import android.os.Build;

import com.milavan.android.log.CNLog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class PosDeviceUtils {
    // 允许的CP
    private static final List<String> allowedCp = Arrays.asList(
            "HUANGMAJIAPEISONG-0001",
            "WANXIANG-0001"
    );

    /**
     * 检测当前机型是否是蓝迪P990
     */
    public static boolean isLanDiPosP990() {
        // All three Build values must match exactly, case included.
        return Build.BRAND.equals("LANDI")
                && Build.MODEL.equals("P990")
                && Build.MANUFACTURER.equals("LANDI");
    }

    /**
     * 检测当前机型是否是蓝迪A8
     */
    public static boolean isLanDiPosA8() {
        return Build.BRAND.equals("LANDI")
                && Build.MODEL.equals("APOS A8")
                && Build.MANUFACTURER.equals("LANDI");
    }

    /**
     * 当前设备是否允许展示智能POS相关功能
     */
    public static boolean isAllowedPos() {
        return isLanDiPosP990() || isLanDiPosA8();
    }

    /**
     * 将金额移除小数点并格式化为12位的字符串， 如100.0变为000000010000
     */
    public static String formatAmount(Double amount) {
        // Going through Double.toString into BigDecimal keeps the decimal text, so 0.29 times 100
        // is exactly 29; toBigInteger drops any further fraction, e.g. 12.345 gives 1234 and
        // "000000001234". Values beyond int range make Integer.valueOf throw
        // NumberFormatException.
        Integer d100 = Integer.valueOf(new BigDecimal(new Double(amount).toString())
                .multiply(new BigDecimal(100)).toBigInteger().toString());
        CNLog.d("d100" + d100);
        String result = String.format("%012d", d100);
        return result;
    }
}
