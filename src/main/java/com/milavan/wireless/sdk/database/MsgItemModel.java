package com.milavan.wireless.sdk.database;

/**
 * A message of the message centre (from push): its id, the user it is for, title, text, type,
 * time and whether it has been read.
 */
public class MsgItemModel {

    public String msgId;
    public String userId;
    public String title;
    public String content;
    public String type;
    public long time;
    public boolean isRead;
}
