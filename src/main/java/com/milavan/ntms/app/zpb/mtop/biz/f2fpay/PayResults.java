/*
 * Per-package payment record used in the lists of both GetPayLinkResponse and
 * QueryPayOrderStatusResponse, holding a package id, a pay type and a status string.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

/**
 * 交易状态以及前支付类型
 *
 */
public class PayResults {

    /**
     * The four status values; status is a plain String, so compare with equals against these, and
     * any other value passes through unchanged.
     */
    public static final String PAY_STATUS_UNPAID = "unPaid";
    public static final String PAY_STATUS_PAYING = "paying";
    public static final String PAY_STATUS_PAYSUCCESS = "paySuccess";
    public static final String PAY_STATUS_CLOSED = "closed";

    private String upPackageId;//运单号
    private String prePayType; //支付类型
    private String status; // 支付状态

    public String getUpPackageId() {
        return upPackageId;
    }

    public PayResults setUpPackageId(String upPackageId) {
        this.upPackageId = upPackageId;
        return this;
    }

    public String getPrePayType() {
        return prePayType;
    }

    public PayResults setPrePayType(String prePayType) {
        this.prePayType = prePayType;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public PayResults setStatus(String status) {
        this.status = status;
        return this;
    }
}
