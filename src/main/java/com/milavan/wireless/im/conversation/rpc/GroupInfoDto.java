/*
 * Carries the answer of QueryGroupInfoRPC. Fastjson fills it from the answer's data object by
 * property name, so any field the answer lacks stays null or zero.
 */
package com.milavan.wireless.im.conversation.rpc;

/** A group's info as the server gives it: its session id, notice and member count. */
public class GroupInfoDto {

    /**
     * Numeric here, while the request sends the conversation id as a string.
     */
    private long sessionId;
    /**
     * The notice text; Conversation keeps its notice text in a field named noticeContent.
     */
    private String notice;
    private String noticePeriod;
    private String noticeIcon;
    private int memberNumber;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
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
}
