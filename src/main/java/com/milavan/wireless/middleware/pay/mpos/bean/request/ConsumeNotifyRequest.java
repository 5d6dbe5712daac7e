/*
 * Builds one payment notify request for the framework's HttpRequest. Callers chain the setters to
 * fill the aliased fields; the overrides supply the id, method, URL and body, and createResponse
 * turns the reply text into a ConsumeNotifyResponse. getBody builds a new XStream on each call, so
 * the XML reflects the fields at that moment.
 */
package com.milavan.wireless.middleware.pay.mpos.bean.request;

import com.milavan.wireless.middleware.pay.mpos.Const;
import com.milavan.wireless.middleware.pay.mpos.bean.response.ConsumeNotifyResponse;
import com.quavanex.framework.tcp.HttpRequest;
import com.quavanex.framework.tcp.Response;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;

/**
 * Tells the payment notify server (Const.ysXmlUrl : Const.ysXmlPort) of a card payment made on
 * the MPOS: the XML of this object (root "request", the aliased fields) is posted as the form
 * field "context"; the answer is a ConsumeNotifyResponse.
 */
@XStreamAlias("request")
public class ConsumeNotifyRequest extends HttpRequest {

    public static final int ID = 1;

    /**
     * Fixed for every request; it has no setter.
     */
    @XStreamAlias("sp_id")
    private String spId = "90000002";
    /**
     * Every field is a string; each setter returns this so calls chain, and a field never set
     * stays null and XStream leaves it out of the XML.
     */
    @XStreamAlias("requtime")
    private String reqTime;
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
    @XStreamAlias("elec_sign")
    private String elecSign;

    public ConsumeNotifyRequest setReqTime(String reqTime) {
        this.reqTime = reqTime;
        return this;
    }

    public ConsumeNotifyRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public ConsumeNotifyRequest setPan(String pan) {
        this.pan = pan;
        return this;
    }

    public ConsumeNotifyRequest setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public ConsumeNotifyRequest setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public ConsumeNotifyRequest setRrn(String rrn) {
        this.rrn = rrn;
        return this;
    }

    public ConsumeNotifyRequest setSystrace(String systrace) {
        this.systrace = systrace;
        return this;
    }

    public ConsumeNotifyRequest setBatchNo(String batchNo) {
        this.batchNo = batchNo;
        return this;
    }

    public ConsumeNotifyRequest setTransType(String transType) {
        this.transType = transType;
        return this;
    }

    public ConsumeNotifyRequest setElecSign(String elecSign) {
        this.elecSign = elecSign;
        return this;
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public String getBody() {
        // Names as aliased ("sp_id"): XStream's default name coder would double the underscores.
        XStream xStream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        // Without processing the annotations the aliases are ignored, and the class and field
        // names would be used instead of "request" and "sp_id".
        xStream.processAnnotations(ConsumeNotifyRequest.class);
        return xStream.toXML(this);
    }

    @Override
    public String getHeader() {
        return "";
    }

    @Override
    public String getUrl() {
        // Read from Const on each call.
        return "http://" + Const.ysXmlUrl + ":" + Const.ysXmlPort + "/";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Response createResponse(String xmlData) {
        ConsumeNotifyResponse response = new ConsumeNotifyResponse();
        // The reply text is parsed by ConsumeNotifyResponse itself; this class adds no check of
        // it.
        response.parse(xmlData);
        return response;
    }
}
