/*
 * Declares an asynchronous, cancellable load of a group's member list by conversation id. It
 * reports the contacts, or an error code and message, through OnMemberLoading.
 */
package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.contact.Contact;

import java.util.List;

/** Loads a group's members from the server. */
public interface GroupMemberLoader {

    interface OnMemberLoading {
        void OnSuccess(List<Contact> contacts);

        void onError(String code, String msg);
    }

    void load(String conversationId, OnMemberLoading loading);

    void cancel();
}
