/*
 * Reads Android resources: strings by id or name, resource ids by type and name, entry names by
 * id, and whole text files from assets or res/raw. Most methods return null or "" for bad input or
 * read failures, while getId and getName throw IllegalArgumentException on missing arguments.
 * getString(int) reads from the static Config.sContext instead of a passed context.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.milavan.middleware.common.config.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils {
    /**
     * 根据resId获取字符串, 如果resId无效则返回null
     *
     * @param resId 字符串资源id
     * @return String格式的字符串
     */
    public static String getResString(Context context, int resId) {

        // Ids of 0 or below return null; a positive id absent from the resources makes getString
        // throw Resources.NotFoundException.
        if (context == null || resId <= 0) {
            return null;
        }

        String result = context.getResources().getString(resId);

        return result;
    }

    /**
     * 获取assets文件夹下的文件内容
     *
     * @param fileName 文件名称
     * @return 文件字符串
     */
    public static String geFileFromAssets(Context context, String fileName) {
        if (context == null || StringUtils.isEmpty(fileName)) {
            return null;
        }
        StringBuilder strBuffer = new StringBuilder("");
        // try-with-resources closes the reader chain in reverse order even when reading fails; the
        // stream reader decodes with the platform default charset.
        try (InputStream inputStream = context.getResources().getAssets().open(fileName);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufReader = new BufferedReader(inputStreamReader)) {
            String strLine = "";
            // readLine strips line breaks and none are added back, so "a\nb" is returned as "ab";
            // an IOException at any point returns null, not the partial text.
            while ((strLine = bufReader.readLine()) != null) {
                strBuffer.append(strLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return strBuffer.toString();
    }

    /**
     * 读取raw文件夹文件
     *
     * @param resourceID 文件资源id
     * @return 文件字符串
     */
    public static String geFileFromRaw(Context context, int resourceID) {
        if (context == null) {
            return null;
        }

        StringBuilder strBuffer = new StringBuilder();
        // Reads the same way as for assets, but the id is not checked, so an unknown id throws
        // Resources.NotFoundException, which is not an IOException and is not caught.
        try (InputStream inputStream = context.getResources().openRawResource(resourceID);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufReader = new BufferedReader(inputStreamReader)) {
            String strLine = "";
            while ((strLine = bufReader.readLine()) != null) {
                strBuffer.append(strLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return strBuffer.toString();
    }

    /**
     * 根据type和name获取resId
     *
     * @param context 上下文
     * @param type    string、bool等
     * @param name    具体resId的名称
     * @return 返回真实ResId
     */
    public static int getId(Context context, String type, String name) {
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("params error");
        }

        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 根据resId获取资源id的名称
     *
     * @param context 上下文
     * @param resId   资源id
     * @return 资源id的名称
     */

    public static String getName(Context context, int resId) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // An unknown id makes getResourceEntryName throw Resources.NotFoundException.
        return context.getResources().getResourceEntryName(resId);
    }

    /**
     * 根据name从string
     *
     * @param context 上下文
     * @param name    string具体id的名称
     * @return 返回一个String
     */
    public static String getString(Context context, String name) {
        try {
            // Every exception yields "", including the one from getId for an empty name and the
            // not-found error when getId returns 0.
            return context.getResources().getString(ResourceUtils.getId(context, "string", name));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 根据id获取字符串
     *
     * @param resourceId 字符串资源id
     * @return 字符串
     */
    public static String getString(@StringRes int resourceId) {
        try {
            // A null Config.sContext or an unknown id is caught like any other exception and gives
            // "".
            return Config.sContext.getString(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
