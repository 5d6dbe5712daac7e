/*
 * Queries one page of sent-SMS records for a postman and CP code, optionally narrowed by receiver
 * name, receiver mobile and a send time range; @MtopApi ties it to the listsmssendrecord API with
 * ListSMSSendRecordResponse as the result and a session required. All setters return this, so
 * filters are added in one chain, e.g. setPageNumber(1).setPageSize(20).setReceiverMobile(m).
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 短信发送记录（分页）
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smssendops.listsmssendrecord", clazz = ListSMSSendRecordResponse.class, NEED_SESSION = true)
public class ListSMSSendRecordRequest extends BaseRequest {
    /**
     * The primitive long fields here, including the two send times, hold 0 when not set, so an
     * unset time range is 0 to 0 rather than an absent value.
     */
    private long postmanId;

    //物流公司CP code
    private String cpCode;

    //页码
    private int pageNumber;

    //请求条数
    private int pageSize;
    /**
     * 收件人姓名
     */
    private String receiverName;

    /**
     * 收件人电话
     */
    private String receiverMobile;

    /**
     * 发送开始时间
     */
    private long sendStartTime;

    /**
     * 发送结束时间
     */
    private long sendEndTime;

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public ListSMSSendRecordRequest setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
        return this;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public ListSMSSendRecordRequest setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public long getSendStartTime() {
        return sendStartTime;
    }

    /**
     * Takes a long with no unit or time zone fixed in this class, and nothing here checks that it
     * is not after sendEndTime.
     */
    public ListSMSSendRecordRequest setSendStartTime(long sendStartTime) {
        this.sendStartTime = sendStartTime;
        return this;
    }

    public long getSendEndTime() {
        return sendEndTime;
    }

    public ListSMSSendRecordRequest setSendEndTime(long sendEndTime) {
        this.sendEndTime = sendEndTime;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public ListSMSSendRecordRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public ListSMSSendRecordRequest setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ListSMSSendRecordRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public ListSMSSendRecordRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }
}
