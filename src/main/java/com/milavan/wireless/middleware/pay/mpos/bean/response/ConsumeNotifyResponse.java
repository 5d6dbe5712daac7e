/*
 * Holds the fields of a consume notification, each bound by an XStream alias to an XML element
 * name that differs from the Java name (the element requtime fills reqTime). The class has only
 * getters, so its fields can be filled only by reflection-based mapping such as XStream's.
 */
package com.milavan.wireless.middleware.pay.mpos.bean.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ConsumeNotifyResponse extends AbstractYsResponse {
    @XStreamAlias("requtime")
    private String reqTime;
    @XStreamAlias("txn_id")
    private String txnId;
    @XStreamAlias("sp_id")
    private String spId = "90000002";
    @XStreamAlias("amount")
    private String amount;
    @XStreamAlias("pan")
    private String pan;
    @XStreamAlias("mid")
    private String mid;
    @XStreamAlias("tid")
    private String tid;
    @XStreamAlias("rrn")
    private String rrn;
    @XStreamAlias("systrace")
    private String systrace;
    @XStreamAlias("batch_no")
    private String batchNo;
    @XStreamAlias("transtype")
    private String transType;
    @XStreamAlias("resptime")
    private String resptime;
    @XStreamAlias("rc_detail")
    private String rcDetail;
    @XStreamAlias("respcode")
    private String respcode;
    public String getReqTime() {
        return reqTime;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getSpId() {
        return spId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPan() {
        return pan;
    }

    public String getMid() {
        return mid;
    }

    public String getTid() {
        return tid;
    }

    public String getRrn() {
        return rrn;
    }

    public String getSystrace() {
        return systrace;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getTransType() {
        return transType;
    }

    public String getResptime() {
        return resptime;
    }

    public String getRcDetail() {
        return rcDetail;
    }

    public String getRespcode() {
        return respcode;
    }
}
