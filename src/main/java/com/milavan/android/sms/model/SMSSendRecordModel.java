/*
 * Ties one send event to its template, a timestamp and a list of per-recipient detail entries;
 * setters return this for chaining.
 */
package com.milavan.android.sms.model;

import java.util.List;

/**
 * 短信发送订单实体
 */

public class SMSSendRecordModel {
    /** 使用的模版 */
    private SMSTemplateModel template;
    /** 发送时间戳 */
    private long sendTimeStamp;
    /** 发送详情实体列表 */
    private List<SMSSendDetailModel> details;

    public SMSTemplateModel getTemplate() {
        return template;
    }

    public SMSSendRecordModel setTemplate(SMSTemplateModel template) {
        this.template = template;
        return this;
    }

    public long getSendTimeStamp() {
        return sendTimeStamp;
    }

    public SMSSendRecordModel setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
        return this;
    }

    public List<SMSSendDetailModel> getDetails() {
        return details;
    }

    /**
     * The given list is kept by reference, not copied, so later changes by the caller show here;
     * details is null until set.
     */
    public SMSSendRecordModel setDetails(List<SMSSendDetailModel> details) {
        this.details = details;
        return this;
    }
}
