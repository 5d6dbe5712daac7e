/*
 * Maps integer business-type codes to enum constants and their descriptions; lookups scan all
 * values and fall back to null or an empty string.
 */
package com.milavan.android.zfb.utils;

public enum BizTypeEnum {
    UNKNOWN(0, "未知"),
    NORMAL(5, "正向"),
    OTHER(10,"其它收/发货"),
    RETURN_GOODS(15, "退货"),
    DISPATCH_AGAIN(20, "再配"),
    ;

    private int value;
    private String desc;

    private BizTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null both for null input and for a code with no match, e.g. 7.
     */
    public static BizTypeEnum parse(Integer value) {
        if (value == null)
            return null;
        for (BizTypeEnum type : BizTypeEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns "" for null or an unknown code, so callers can display the result directly.
     */
    public static String parseDesc(Integer value) {
        if (value == null)
            return "";
        for (BizTypeEnum bt : BizTypeEnum.values()) {
            if (bt.getValue() == value) {
                return bt.getDesc();
            }
        }
        return "";
    }
}
