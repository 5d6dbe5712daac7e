/*
 * Refreshes a group's notice and member count from the server into the stored conversation. load
 * takes a new query RPC from the supplier and remembers it for cancel. On success it updates and
 * saves the conversation, then passes it to the listener. On failure it forwards the code and
 * message, then logs the error.
 */
package com.milavan.wireless.im.conversation.load;

import android.text.TextUtils;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.conversation.rpc.GroupInfoDto;
import com.milavan.wireless.im.conversation.rpc.OnRPCResponse;
import com.milavan.wireless.im.conversation.rpc.QueryGroupInfoRPC;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

public class GroupInfoLoaderImpl implements GroupInfoLoader {

    private static final String TAG = GroupInfoLoader.class.getSimpleName();
    private final ConversationStore conversationStore;
    /**
     * Replaced on every load, so cancel stops only the latest query.
     */
    private QueryGroupInfoRPC rpc;
    private final L log;
    private final Supplier<QueryGroupInfoRPC> queryGroupInfoSupplier;

    public GroupInfoLoaderImpl(ConversationStore conversationStore, Supplier<QueryGroupInfoRPC> queryGroupInfoSupplier, L log) {
        this.conversationStore = conversationStore;
        this.queryGroupInfoSupplier = queryGroupInfoSupplier;
        this.log = log;
    }

    @Override
    public void load(String conversationId, final OnGroupInfoLoading listener) {
        // A null or empty id, like a null RPC from the supplier, ends the call with a warning and
        // no callback.
        if (TextUtils.isEmpty(conversationId)) {
            log.w(TAG, "Arg conversationId is null");
            return;
        }
        rpc = queryGroupInfoSupplier.get();
        if (rpc == null) {
            log.w(TAG, "GroupInfoRPC is null");
            return;
        }
        rpc.query(conversationId, new OnRPCResponse<GroupInfoDto>() {
            @Override
            public void onSuccess(GroupInfoDto groupInfoDto) {
                // The session id is turned into text by concatenation to form the store key; an
                // unknown conversation ends the callback without saving or calling the listener.
                Conversation conversation = conversationStore.query(groupInfoDto.getSessionId() + "");
                if (conversation == null) {
                    return;
                }
                // Content, period and icon change together and only when the response carries a
                // non-empty notice, so an empty notice leaves the stored one as it was, while the
                // member count is always overwritten.
                if (!TextUtils.isEmpty(groupInfoDto.getNotice())) {
                    conversation.setNoticeContent(groupInfoDto.getNotice());
                    conversation.setNoticePeriod(groupInfoDto.getNoticePeriod());
                    conversation.setNoticeIcon(groupInfoDto.getNoticeIcon());
                }
                conversation.setMemberNumber(groupInfoDto.getMemberNumber());
                conversationStore.update(conversation);
                if (listener != null) {
                    listener.onSuccess(conversation);
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                if (listener != null) {
                    listener.onError(code, e.getMessage());
                }
                // Logged whether or not a listener was given.
                log.e(TAG, code, e);
            }
        });
    }

    @Override
    public void cancel() {
        if (rpc != null) {
            rpc.cancel();
        }
    }
}
