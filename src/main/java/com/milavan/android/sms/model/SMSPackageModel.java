/*
 * Describes one purchasable package: an id, a currency string, a description, a message count and
 * a long price. Each setter returns this so the object can be filled in one chain; no field is
 * validated or given a default beyond Java's 0 and null.
 */
package com.milavan.android.sms.model;

/**
 * 短信套餐实体
 */

public class SMSPackageModel {
    /** 短信套餐 ID */
    private long packageId;
    /** 货币单位 */
    private String currency;
    /** 描述 */
    private String description;
    /** 短信条数 */
    private long smsNumber;
    /** 价格 */
    private long packagePrice;

    public long getPackageId() {
        return packageId;
    }

    public SMSPackageModel setPackageId(long packageId) {
        this.packageId = packageId;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public SMSPackageModel setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public long getPackagePrice() {
        return packagePrice;
    }

    /**
     * Price is a whole long stored apart from currency; this class does no conversion or
     * formatting between the two.
     */
    public SMSPackageModel setPackagePrice(long packagePrice) {
        this.packagePrice = packagePrice;
        return this;
    }

    public long getSmsNumber() {
        return smsNumber;
    }

    public SMSPackageModel setSmsNumber(long smsNumber) {
        this.smsNumber = smsNumber;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public SMSPackageModel setDescription(String description) {
        this.description = description;
        return this;
    }
}
