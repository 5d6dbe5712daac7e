/*
 * Builds object keys for uploaded JPEG images, one method per category, and holds the endpoint and
 * bucket used by OssWrapper. Each key joins the directory prefix, the category folder, the
 * receiver id and System.nanoTime() as the file name.
 */
package com.milavan.y2.android.y2library.component.oss;

import com.milavan.y2.android.y2library.utils.LogUtil;

public class OssHelper {
    private final static String TAG = "OssHelper";

    /**
     * These two are not credentials but the names passed to SecurityGuardWrapper.getExtraData to
     * fetch them.
     */
    public static final String OSS_KEY = "oss_key";
    public static final String OSS_SECRET = "oss_secret";

    public static final String OSS_ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    public static final String OSS_BUCKET_NAME = "milavan-oss-sh";
    private static final String OSS_DIR_PREFIX = "apanti-order/";

    /**
     * userinfo
     */
    public static String genObjectKeyForUserInfo(String receiverId) {
        // For receiver id 42 and a nanoTime of 123456789, the key is the prefix followed by
        // userinfo/42/123456789.jpg. A null id is formatted as the text null.
        String objKey = String.format("%1$suserinfo/%2$s/%3$s.jpg",  OSS_DIR_PREFIX, receiverId, System.nanoTime());

        LogUtil.i(TAG, "genObjectKeyForUserInfo, objKey = " + objKey);
        return objKey;
    }

    /**
     * exception
     */
    public static String genObjectKeyForException(String receiverId) {
        // Same layout as the userinfo key, under the exception folder.
        String objKey = String.format("%1$sexception/%2$s/%3$s.jpg", OSS_DIR_PREFIX, receiverId, System.nanoTime());

        LogUtil.i(TAG, "genObjectKeyForException, objKey = " + objKey);
        return objKey;
    }

    /**
     * sign
     */
    public static String genObjectKeyForSign(String receiverId) {
        // Same layout as the userinfo key, under the sign folder.
        String objKey = String.format("%1$ssign/%2$s/%3$s.jpg", OSS_DIR_PREFIX, receiverId, System.nanoTime());

        LogUtil.i(TAG, "genObjectKeyForSign, objKey = " + objKey);
        return objKey;
    }
}
