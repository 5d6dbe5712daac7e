/*
 * Fetches the member list of a group conversation and hands it straight to the listener without
 * storing it. Each load takes a fresh RPC from the supplier and keeps no reference to it.
 */
package com.milavan.wireless.im.conversation.load;

import android.text.TextUtils;

import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.rpc.OnRPCResponse;
import com.milavan.wireless.im.conversation.rpc.QueryGroupMemberRPC;
import com.milavan.wireless.im.support.Supplier;

import java.util.List;

public class GroupMemberLoaderImpl implements GroupMemberLoader {
    private final Supplier<QueryGroupMemberRPC> supplier;

    public GroupMemberLoaderImpl(Supplier<QueryGroupMemberRPC> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void load(String conversationId, final OnMemberLoading loading) {
        // A null or empty id, like a null RPC from the supplier, ends the call silently with no
        // callback.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        QueryGroupMemberRPC rpc = supplier.get();
        if (rpc != null) {
            rpc.query(conversationId, new OnRPCResponse<List<Contact>>() {
                @Override
                public void onSuccess(List<Contact> contacts) {
                    if (loading != null) {
                        // The contacts are passed on exactly as the RPC delivered them, with no
                        // filtering or saving.
                        loading.OnSuccess(contacts);
                    }
                }

                @Override
                public void onError(String code, Throwable e) {
                    if (loading != null) {
                        // Only the throwable's message reaches the listener, not the throwable
                        // itself.
                        loading.onError(code, e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {

    }
}
