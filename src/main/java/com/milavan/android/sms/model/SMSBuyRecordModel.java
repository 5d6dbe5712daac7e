/*
 * Stores three long values for one purchase record, with getters and setters that return this so a
 * record can be built in one chained expression.
 */
package com.milavan.android.sms.model;

/**
 * 短信购买记录实体
 */

public class SMSBuyRecordModel {
    /** 交易时间 */
    private long purchaseTime;
    /** 短信条数 */
    private long smsNumber;
    /** 价格 */
    private long packagePrice;

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public SMSBuyRecordModel setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public long getSmsNumber() {
        return smsNumber;
    }

    public SMSBuyRecordModel setSmsNumber(long smsNumber) {
        this.smsNumber = smsNumber;
        return this;
    }

    public long getPackagePrice() {
        return packagePrice;
    }

    /**
     * Price is a bare long with no currency field here, unlike SMSPackageModel; nothing is
     * validated or scaled.
     */
    public SMSBuyRecordModel setPackagePrice(long packagePrice) {
        this.packagePrice = packagePrice;
        return this;
    }
}
