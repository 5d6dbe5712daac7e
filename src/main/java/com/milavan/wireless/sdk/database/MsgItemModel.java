package com.milavan.wireless.sdk.database;

/**
 * A message of the message centre (from push): its id, the user it is for, title, text, type,
 * time and whether it has been read. Stored in MSG_ITEM_MODEL; the row id is the key.
 */
public class MsgItemModel {

    public Long id;
    public String msgId;
    public String userId;
    public String title;
    public String content;
    public String type;
    public long time;
    public boolean isRead;
    /** The waybill an intercept message is about (not stored). */
    public String wayBillNum;

    public MsgItemModel() {
    }

    public MsgItemModel(Long id, String msgId, String userId, String title, String content, String type, long time, boolean isRead) {
        this.id = id;
        this.msgId = msgId;
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.time = time;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

}
