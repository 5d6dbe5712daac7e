/*
 * Builds dotted tracking strings made of four segments: a prefix, the page, the area, and the
 * item. The page segment comes from the Activity, by asking ISpm, then IPage, then falling back to
 * the class's simple name. The area segment comes from a Context implementing ISpm, or defaults to
 * "0". The item segment is derived from a name or class. URLs and query strings are trimmed to a
 * page name. Every getSpm overload ends in the three-string version, which falls back to a default
 * string on any exception.
 */
package com.milavan.bgx.spm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * SpmManager
 * 使用建议: 尽量使用{@link #getSpm(Context, Class)}或{@link #getSpm(Context, String, Class)}方法
 */
public class SpmManager {
    /**
     * 预定义的SPM类型
     */
    private static String SPMA = "a2d4t";
    /**
     * 默认SPMb字段
     */
    private static final String SPMB_DEFAULT = "unknow_spmb";

    private static final String SPMB_H5_UNKNOW = "spmb_h5_unknow";

    /**
     * Replaces the prefix for every string built afterwards.
     */
    public static void initSpmA(String spmA){
        SPMA = spmA;
    }

    /**
     * 通过activity来获取对应的spmb
     * 首先尝试对activity强转  ISpm ,返回spmb即页面名称
     * 其次尝试对activity强转  IPage
     * 再次使用Acitvity的getSimpleName
     * @param activity 当前页面
     * @return spmb
     */
    private static String getSpmB(Activity activity) {
        // Any exception thrown by getPageName is swallowed and yields the default. A null name is
        // passed through unchanged.
        try {
            if (activity == null) {
                return SPMB_DEFAULT;
            }
            if (activity instanceof ISpm) {
                return ((ISpm) activity).getPageName();
            }
            if (activity instanceof IPage) {
                //针对旧SPM方案的页面调用方法
                return ((IPage) activity).getPageName();
            }
            //将activity class的名称作为spm的B字段
            return activity.getClass().getSimpleName();
        } catch (Exception e) {
            return SPMB_DEFAULT;
        }
    }

    /**
     * 获取页面级别的spm,即页面无spmc,spmd字段
     */
    public static String getCntSpm(Activity activity) {
        String spmb = getSpmB(activity);
        // Empty or null page names fall back to the default here. The getSpm path does not apply
        // this fallback.
        if (TextUtils.isEmpty(spmb)) {
            spmb = SPMB_DEFAULT;
        }
        return SPMA + "." + spmb + ".0.0";
    }

    /**
     * 获取当前spmc, 即默认尝试在context里面取spmc, 取不到则为"0"
     *
     * @param context 当前页面
     */
    private static String getSpmc(Context context) {
        String spmc = "0";
        // Only a context implementing ISpm can supply the area. An empty or null value becomes
        // "0".
        if (context == null) {
            return spmc;
        }
        if (context instanceof ISpm) {
            spmc = ((ISpm) context).getSpmC();
        }
        if (TextUtils.isEmpty(spmc)) {
            spmc = "0";
        }
        return spmc;
    }

    /**
     * spmd直接传递类名
     */
    public static String getSpm(Context context, Class clazz) {
        return getSpm(context, getSpmc(context), clazz.getSimpleName());
    }

    /**
     * 默认方法
     * 获取当前spmc,spmd的入口, 即默认尝试在activity里面取spmc,spmd
     * 如不符合预期,或者想要精确控制这些参数,请使用其他具体参数值的对应的方法
     *
     * @param context 当前页面
     * @param name    spmd字段,传普通字段,如页面名称/按钮名称的字母拼音/英文名称
     */
    public static String getSpm(Context context, String name) {
        return getSpm(context, getSpmc(context), name);
    }

    /**
     * 精确控制的接口
     *
     * @param context 当前页面
     * @param spmc    当前区域的字母拼音,如tab
     * @param clazz   spmd字段取其类名
     */
    public static String getSpm(Context context, String spmc, Class clazz) {
        return getSpm(context, spmc, clazz.getSimpleName());
    }

    /**
     * 精确控制的接口
     *
     * @param context 当前页面
     * @param spmc    当前区域的字母拼音,如tab
     * @param name    spmd字段,传普通字段,如页面名称/按钮名称的字母拼音/英文名称
     */
    public static String getSpm(Context context, String spmc, String name) {
        try {
            //1. 计算b,c
            String spmb = SPMB_DEFAULT;
            // A non-Activity context keeps the default page segment.
            if (context instanceof Activity) {
                spmb = getSpmB((Activity) context);
            }
            //2. 计算d字段
            String spmd;
            if (TextUtils.isEmpty(name)) {
                spmd = SPMB_DEFAULT;
            } else {
                // The item is lowercased before any matching. So "Home?tab=1" becomes "home",
                // giving prefix.MainActivity.0.home for that page with area "0".
                spmd = name.toLowerCase();
                // Matches both http and https. For a lowercased ".../pay/detail.htm?x=1", the text
                // is cut at ".htm" and kept from the last slash. The result is "/detail", with its
                // leading slash.
                if (spmd.startsWith("http")) {
                    try {
                        //(2) http开头的即为H5页面
                        if (spmd.contains(".htm")) {//规范的h5页面应该包含.htm字段
                            //2.1 取参数前半段
                            int indexParamStart = spmd.indexOf(".htm");
                            if (indexParamStart >= 0) {
                                spmd = spmd.substring(0, indexParamStart);
                            }
                            //2.2 取页面名称的字段,如".../accounts/myAccountBalance" => "/myaccountbalance"
                            int indexContextStart = spmd.lastIndexOf("/");
                            if (indexContextStart >= 0) {
                                spmd = spmd.substring(indexContextStart);
                            }
                        } else {
                            // A URL without ".htm" gets the fixed unknown-H5 value.
                            spmd = SPMB_H5_UNKNOW;//h5未知页面
                        }
                    } catch (Exception e) {
                        spmd = SPMB_H5_UNKNOW;//h5未知页面
                    }
                } else if (spmd.contains("?")) {
                    //(3) 普通页面,wvurl等特殊情况这里不做考虑
                    int indexStart = spmd.indexOf("?");
                    spmd = spmd.substring(0, indexStart);
                }
            }
            return SPMA + "." + spmb + "." + spmc + "." + spmd;
        } catch (Exception e) {
        }
        // Reached only if building the string threw.
        return SPMA + "." + SPMB_DEFAULT + ".0.0";
    }
}
