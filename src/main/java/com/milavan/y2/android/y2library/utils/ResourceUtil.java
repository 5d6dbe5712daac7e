/*
 * Static shortcuts for reading animations, colors, strings, formatted strings and dimensions from
 * a Context's resources. Most accessors treat a null context, or a resource id of 0, as nothing to
 * look up and return null or 0 without calling Resources; getValueFromXML has no such guard.
 * mergeString and the formatString overloads are built on getString.
 */
package com.milavan.y2.android.y2library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * @ClassName: ResourceUtil
 * @Description: 资源工具
 */
public class ResourceUtil {
    public static Animation loadAnimation(Context context, int resId) {
        if (context == null) {
            return null;
        }

        return AnimationUtils.loadAnimation(context, resId);
    }

    /**
     * 获取16进制颜色 0xff000000
     */
    public static int getColor(Context context, int resid) {
        // 0 is also the value of fully transparent black, so the result alone does not show
        // whether a lookup happened.
        if (context == null || resid == 0) {
            return 0;
        }

        return context.getResources().getColor(resid);
    }

    /**
     * 通过资源文件id获取资源文件的string值
     *
     * @param context
     * @param id
     * @return
     */
    public static String getString(Context context, int id) {
        if (context == null || id == 0) {
            return null;
        }

        return context.getResources().getString(id);
    }

    public static String[] getStringArray(Context context, int[] resIds) {
        if (context == null || resIds == null) {
            return null;
        }

        // Each id goes through getString, so an id of 0 leaves a null entry at that position.
        String[] strings = new String[resIds.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = getString(context, resIds[i]);
        }

        return strings;
    }

    /**
     * 格式化某资源文本，返回内容
     *
     * @param context  上下文
     * @param resId    资源id
     * @param formatArgs 格式化参数
     */
    public static String formatString(Context context, int resId, Object... formatArgs) {
        return formatString(getString(context, resId), formatArgs);
    }
    /**
     * 格式某文本，返回内容
     *
     * @param str      具备format格式的文本
     * @param objects 格式化参数
     */
    public static String formatString(String str, Object... objects) {
        // A null format string returns null instead of throwing. The Context overload produces one
        // for a null context or an id of 0.
        if (str == null || objects == null) {
            return null;
        }
        return String.format(str, objects);
    }

    /**
     * 合并多语言和文本并返回
     *
     * @param context
     * @param objects 可以是id 也可以是string
     */
    public static String mergeString(Context context, Object... objects) {
        if (context == null || objects == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (Object object : objects) {
            if(object == null) {
                continue;
            }

            // Every Integer is taken as a string resource id, so a plain number meant to be
            // printed must be passed as a String or a non-Integer type. An Integer 0 makes
            // getString return null, which StringBuffer appends as "null".
            if (object instanceof Integer) {
                //如果资源是资源文件的id，则获取string内容
                String temp = getString(context, (int) object);
                sb.append(temp);
            } else if (object instanceof String) {
                String temp = (String) object;
                sb.append(temp);
            } else if (object instanceof StringBuffer) {
                StringBuffer temp = (StringBuffer) object;
                sb.append(temp);
            } else if (object instanceof StringBuilder) {
                StringBuilder temp = (StringBuilder) object;
                sb.append(temp);
            } else {
                sb.append(object);
            }
        }

        return sb.toString();
    }

    /**
     * A single TypedValue reused by every call. The synchronized block stops two threads from
     * filling it at the same time.
     */
    private static TypedValue mTypedValue = new TypedValue();

    public static int getValueFromXML(Context context, int nResId) {
        synchronized (mTypedValue) {
            TypedValue value = mTypedValue;
            context.getResources().getValue(nResId, value, true);
            // complexToFloat decodes the numeric part of the complex data and ignores its unit,
            // and the cast truncates: a dimension of 12.7dp gives 12.
            return (int) TypedValue.complexToFloat(value.data);
        }
    }

    /**
     * The three getPix methods differ only in rounding. For a dimension of 10.6px, getDimension
     * gives 10.6, getDimensionPixelSize rounds to 11 and getDimensionPixelOffset truncates to 10.
     * An id of 0 returns 0 without touching the resources.
     */
    public static float getPixValue(Context context, int pixStrId) {
        if (pixStrId == 0) {
            return 0;
        }

        Resources resources = context.getResources();
        return resources.getDimension(pixStrId);
    }

    public static int getPixValueCeil(Context context, int pixStrId) {
        if (pixStrId == 0) {
            return 0;
        }

        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(pixStrId);
    }

    public static int getPixValueFloor(Context context, int pixStrId) {
        if (pixStrId == 0) {
            return 0;
        }

        Resources resources = context.getResources();
        return resources.getDimensionPixelOffset(pixStrId);
    }


}
