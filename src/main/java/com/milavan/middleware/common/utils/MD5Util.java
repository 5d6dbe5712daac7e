/*
 * Hashes strings with MD5 and renders the digest as uppercase hex: get32MD5 gives the full
 * 32-character form and get16MD5 cuts 16 characters from its middle.
 */
package com.milavan.middleware.common.utils;

import com.milavan.android.log.CNLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Util {
    private static final String TAG = "MD5Util";

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 转换字节到16进制
     *
     * @param bytes bytes
     * @return 转换结果
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length << 1); // length<<1 = length*2
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps a negative byte's index in 0 to
            // 15; byte 0xFF (-1) gives "FF", 0x0A gives "0A".
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * 32位MD5
     *
     * @param src 需要加密的数据
     * @return 加密结果
     */
    public static String get32MD5(String src) {
        long startTime = System.currentTimeMillis();
        // Input rejected by StringUtils.isNullOrEmptyOrSpace returns "" without hashing.
        if (StringUtils.isNullOrEmptyOrSpace(src)) {
            return "";
        }

        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            md.update(src.getBytes()); // 计算后获得字节数组

            String s = toHexString(md.digest());
            CNLog.d("md5use: " + (System.currentTimeMillis() - startTime));
            return s;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 16位MD5
     *
     * @param src 需要加密的数据
     * @return 加密结果
     */
    public static String get16MD5(String src) {
        // 利用MD5加密算法得到摘要
        String encryptStr = get32MD5(src);
        // A result that is empty or not 32 characters long is returned unchanged, so blank input
        // still gives "" here.
        if (StringUtils.isNullOrEmptyOrSpace(encryptStr) || encryptStr.length() != 32)
            return encryptStr;

        // 16位摘要仅需要从第9位到第24位的切片
        return encryptStr.substring(8, 24);
    }
}
