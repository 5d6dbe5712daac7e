/*
 * Holds one user's setting for one conversation. ConversationSettingStore keys it by
 * conversationId and userId and stores the whole object as fastjson JSON in its content column.
 * The isMute accessors share one JSON key, so the flag survives that round trip.
 */
package com.milavan.wireless.im.conversation;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One user's setting of a conversation: the name shown in the group, the role, whether it is
 * muted, and the setting JSON as the server keeps it (extra).
 */
public class ConversationSetting implements Serializable {

    private String conversationId;
    /**
     * Together with conversationId, this forms the row's primary key. The store binds it as a
     * string in its where clause.
     */
    private long userId;
    private String userName;
    private String displayName;
    private String role;
    private boolean isMute;
    private String extra;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Both accessors use the key isMute. Otherwise fastjson would name the getter's property
     * "mute" and the setter's "isMute", and the stored flag would not read back.
     */
    @JSONField(name = "isMute")
    public boolean isMute() {
        return isMute;
    }

    @JSONField(name = "isMute")
    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
