/*
 * Records the outcome of sending to one recipient: message id, name, mobile, timestamp, template
 * name and a result. The result is held twice and independently, as the sendSuccess flag and as
 * the smsStatus code, and the isSMSSend* checks read only smsStatus.
 */
package com.milavan.android.sms.model;

/**
 * 短信发送详情实体
 */

public class SMSSendDetailModel {
    /**
     * These three codes are the only values the isSMSSend* checks match; any other smsStatus makes
     * all three return false.
     */
    public static final int SMS_SEND_FAIL = 0;// 发送失败
    public static final int SMS_SEND_SUCCESS = 1;// 发送成功
    public static final int SMS_SEND_ONGOING = 2;// 等待状态返回

    /** 消息 ID */
    private long messageId;
    /** 收件人姓名 */
    private String receiverName;
    /** 收件人手机号 */
    private String receiverMobile;
    /** 短信是否发送成功 */
    private boolean sendSuccess;
    /** 发送时间戳 */
    private long sendTimeStamp;
    /** 使用的模版名称 */
    private String templateName;
    /** 短信发送的结果(新状态值传递) */
    private int smsStatus;

    public long getMessageId() {
        return messageId;
    }

    public SMSSendDetailModel setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public SMSSendDetailModel setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public SMSSendDetailModel setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
        return this;
    }

    /**
     * A fresh object has smsStatus 0, so it reports failure: calling setSendSuccess(true) alone
     * still leaves isSMSSendSuccess() false and isSMSSendFail() true.
     */
    public boolean isSMSSendSuccess() {
        return SMS_SEND_SUCCESS == smsStatus;
    }

    public boolean isSMSSendFail() {
        return SMS_SEND_FAIL == smsStatus;
    }

    public boolean isSMSSendOngoing() {
        return SMS_SEND_ONGOING == smsStatus;
    }

    /**
     * Returns the stored flag only; nothing here keeps it in step with smsStatus.
     */
    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public SMSSendDetailModel setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
        return this;
    }

    public long getSendTimeStamp() {
        return sendTimeStamp;
    }

    public SMSSendDetailModel setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
        return this;
    }

    public String getTemplateName() {
        return templateName;
    }

    public SMSSendDetailModel setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public int getSmsStatus() {
        return smsStatus;
    }

    /**
     * Any int is accepted; for example 5 is stored but matches none of the three status checks.
     */
    public SMSSendDetailModel setSmsStatus(int smsStatus) {
        this.smsStatus = smsStatus;
        return this;
    }
}
