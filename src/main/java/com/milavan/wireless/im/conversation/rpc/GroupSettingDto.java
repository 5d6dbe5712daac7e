/*
 * Carries the answer of QueryGroupSettingRPC. Fastjson binds it from the data object by property
 * name, parsing contacts into Contact objects.
 */
package com.milavan.wireless.im.conversation.rpc;

import com.milavan.wireless.im.contact.Contact;

import java.util.List;

/**
 * A group's settings as the server gives them: description and icon, the current user's display
 * name and setting JSON, and the members.
 */
public class GroupSettingDto {

    private String conversationId;
    private String description;
    private String icon;
    private String displayName;
    /**
     * Arrives as a string holding JSON, not as an object. It is the same kind of value that
     * ModifyGroupSettingRPC sends and receives.
     */
    private String setting;
    /**
     * Null when the answer has no contacts key. Unlike QueryGroupMemberRPC, nothing substitutes an
     * empty list here.
     */
    private List<Contact> contacts;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
