/*
 * Holds one conversation as the list shows it and as ConversationStore keeps it. Fastjson writes
 * the whole object as JSON, and is_top and show_time are also copied into their own columns for
 * sorting. The setting field is kept out of that JSON. It stays null on a freshly parsed
 * Conversation until ConversationSettingStore.bindSettings fills it from the settings table.
 * ChannelModule parses server data into this same class, so server JSON and stored JSON share
 * these property names.
 */
package com.milavan.wireless.im.conversation;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A conversation of the message list (a chat or a group): what the list shows (title, summary,
 * icon, time, unread count, pinned), the group notice and member count, and the current user's
 * ConversationSetting, which is stored apart (ConversationSettingStore) and bound to it.
 */
public class Conversation implements Serializable {

    /**
     * Primary key of the conversation table. ConversationSettingStore pairs it with a user id to
     * find this user's setting row.
     */
    private String conversationId;
    private int conversationType;
    private String title;
    private String summary;
    private String sessionIcon;
    private String link;
    /**
     * ConversationStore copies this into the show_time column. Within the pinned and unpinned
     * groups, queryAll returns higher values first.
     */
    private long showTime;
    private long gmtCreate;
    private long gmtModified;
    /**
     * Stored as 1 or 0 in the is_top column, which is why pinned conversations come out ahead in
     * queryAll.
     */
    private boolean isTop;
    private int unReadCount;
    private String extra;
    private String description;
    private String noticeContent;
    private String noticePeriod;
    private String noticeIcon;
    private int memberNumber;
    private ConversationSetting setting;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSessionIcon() {
        return sessionIcon;
    }

    public void setSessionIcon(String sessionIcon) {
        this.sessionIcon = sessionIcon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    /**
     * The getter and the setter are both pinned to the JSON key isTop. Without this, fastjson
     * would derive "top" from the boolean getter and "isTop" from the setter, and a stored
     * conversation would not read its pinned flag back.
     */
    @JSONField(name = "isTop")
    public boolean isTop() {
        return isTop;
    }

    @JSONField(name = "isTop")
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticePeriod() {
        return noticePeriod;
    }

    public void setNoticePeriod(String noticePeriod) {
        this.noticePeriod = noticePeriod;
    }

    public String getNoticeIcon() {
        return noticeIcon;
    }

    public void setNoticeIcon(String noticeIcon) {
        this.noticeIcon = noticeIcon;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    /**
     * Excluded from fastjson in both directions. Storing a conversation never writes the setting
     * into its content column, and parsing never fills it. The setting lives in its own table,
     * keyed by conversation and user.
     */
    @JSONField(serialize = false, deserialize = false)
    public ConversationSetting getSetting() {
        return setting;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSetting(ConversationSetting setting) {
        this.setting = setting;
    }

}
