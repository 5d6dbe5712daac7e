/*
 * Holds one card payment as a bean for ORDER_PAY_MODEL, with an empty constructor, one that sets
 * every field, and getter/setter pairs. Every payment detail, amount included, is a String kept
 * exactly as given, with no format or range check. Two int fields, dataStatuYinshi and
 * dataStatuSelf, mark progress; callers set and read their values, and nothing here interprets
 * them.
 */
package com.milavan.wireless.sdk.database;

/**
 * The record of a card payment made for an order on a POS terminal, kept in ORDER_PAY_MODEL
 * until the payment has been reported (dataStatuYinshi) and the order signed (dataStatuSelf).
 */
public class OrderPayModel {

    /**
     * Boxed so it can hold null; all other fields are Strings except the two int status fields.
     */
    private Long id;
    private String orderId;
    /**
     * Text, not a number, so no rounding happens here and any sum must parse it first.
     */
    private String amount;
    private String pan;
    private String mid;
    private String tid;
    private String rrn;
    private String systrace;
    private String batchNo;
    /**
     * Kept as text in whatever form the caller gives; it is not parsed as a time here.
     */
    private String reqTime;
    private String issuer;
    private String voucherNo;
    private String traceNo;
    private String elecSign;
    private String deviceSupplier;
    /**
     * Plain ints, so both are 0 until set.
     */
    private int dataStatuYinshi;
    private int dataStatuSelf;

    public OrderPayModel() {
    }

    /**
     * Sets all seventeen fields in declaration order; fourteen are Strings, so swapping two of
     * them, such as mid and tid, still compiles.
     */
    public OrderPayModel(Long id, String orderId, String amount, String pan, String mid, String tid, String rrn, String systrace, String batchNo, String reqTime, String issuer, String voucherNo, String traceNo, String elecSign, String deviceSupplier, int dataStatuYinshi, int dataStatuSelf) {
        this.id = id;
        this.orderId = orderId;
        this.amount = amount;
        this.pan = pan;
        this.mid = mid;
        this.tid = tid;
        this.rrn = rrn;
        this.systrace = systrace;
        this.batchNo = batchNo;
        this.reqTime = reqTime;
        this.issuer = issuer;
        this.voucherNo = voucherNo;
        this.traceNo = traceNo;
        this.elecSign = elecSign;
        this.deviceSupplier = deviceSupplier;
        this.dataStatuYinshi = dataStatuYinshi;
        this.dataStatuSelf = dataStatuSelf;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getSystrace() {
        return systrace;
    }

    public void setSystrace(String systrace) {
        this.systrace = systrace;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getElecSign() {
        return elecSign;
    }

    public void setElecSign(String elecSign) {
        this.elecSign = elecSign;
    }

    public String getDeviceSupplier() {
        return deviceSupplier;
    }

    public void setDeviceSupplier(String deviceSupplier) {
        this.deviceSupplier = deviceSupplier;
    }

    /**
     * Returns the stored int with no mapping to any named state.
     */
    public int getDataStatuYinshi() {
        return dataStatuYinshi;
    }

    public void setDataStatuYinshi(int dataStatuYinshi) {
        this.dataStatuYinshi = dataStatuYinshi;
    }

    /**
     * Read and set on its own; nothing here ties it to dataStatuYinshi.
     */
    public int getDataStatuSelf() {
        return dataStatuSelf;
    }

    public void setDataStatuSelf(int dataStatuSelf) {
        this.dataStatuSelf = dataStatuSelf;
    }

}
