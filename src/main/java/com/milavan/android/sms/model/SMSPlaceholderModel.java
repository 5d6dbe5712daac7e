/*
 * Describes one selectable placeholder by display name, code, sample text and an
 * initially-selected flag, with setters that return this for chaining.
 */
package com.milavan.android.sms.model;

public class SMSPlaceholderModel {
    /** 占位符名称 */
    private String paramName;
    /** 占位符代码 */
    private String paramCode;
    /** 该占位符的内容示例 */
    private String sample;
    /** 是否默认选中 */
    private boolean isDefault;

    public String getParamName() {
        return paramName;
    }

    public SMSPlaceholderModel setParamName(String paramName) {
        this.paramName = paramName;
        return this;
    }

    public String getParamCode() {
        return paramCode;
    }

    /**
     * No format or uniqueness check is made on the code.
     */
    public SMSPlaceholderModel setParamCode(String paramCode) {
        this.paramCode = paramCode;
        return this;
    }

    public String getSample() {
        return sample;
    }

    public SMSPlaceholderModel setSample(String sample) {
        this.sample = sample;
        return this;
    }

    /**
     * The boolean property is exposed as isDefault/setDefault, the usual getter and setter pairing
     * for a boolean named default.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public SMSPlaceholderModel setDefault(boolean aDefault) {
        isDefault = aDefault;
        return this;
    }
}
