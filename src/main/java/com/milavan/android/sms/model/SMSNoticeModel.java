/*
 * Pairs a title string with a content string; each setter returns this for chaining, and neither
 * value is checked for null or emptiness.
 */
package com.milavan.android.sms.model;

/**
 * 生成短信 - 公告实体
 */

public class SMSNoticeModel {
    /** 公告标题 */
    private String announceTitle;
    /** 公告内容 */
    private String announceContent;

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public SMSNoticeModel setAnnounceTitle(String announceTitle) {
        this.announceTitle = announceTitle;
        return this;
    }

    public String getAnnounceContent() {
        return announceContent;
    }

    public SMSNoticeModel setAnnounceContent(String announceContent) {
        this.announceContent = announceContent;
        return this;
    }
}
