/*
 * Fetches a group's settings from the server and merges them into the stored conversation and into
 * the current user's setting for that conversation. load takes a fresh query RPC from the supplier
 * and keeps it in a field so that cancel can stop it. On success it updates the description and
 * icon, fills in an existing or new setting, takes the user's role from the returned member list,
 * saves both records, then tells the listener. On failure it forwards the code and only the
 * throwable's message.
 */
package com.milavan.wireless.im.conversation.load;

import android.text.TextUtils;

import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationSetting;
import com.milavan.wireless.im.conversation.orm.ConversationSettingStore;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.conversation.rpc.GroupSettingDto;
import com.milavan.wireless.im.conversation.rpc.OnRPCResponse;
import com.milavan.wireless.im.conversation.rpc.QueryGroupSettingRPC;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Predicate;
import com.milavan.wireless.im.support.Queryable;
import com.milavan.wireless.im.support.Supplier;

public class ConversationSettingLoaderImpl implements ConversationSettingLoader {

    private static final String TAG = ConversationSettingLoader.class.getSimpleName();
    /**
     * Overwritten by every load, so cancel reaches only the query started by the most recent call.
     */
    private QueryGroupSettingRPC rpc;
    private final L log;
    private final ConversationStore conversationStore;
    private final ConversationSettingStore settingStore;
    private final Contact currentUser;
    private final Supplier<QueryGroupSettingRPC> supplier;

    public ConversationSettingLoaderImpl(ConversationStore conversationStore, ConversationSettingStore settingStore, Contact currentUser, Supplier<QueryGroupSettingRPC> supplier, L log) {
        this.conversationStore = conversationStore;
        this.settingStore = settingStore;
        this.currentUser = currentUser;
        this.supplier = supplier;
        this.log = log;
    }

    @Override
    public void load(String conversationId, final OnSettingLoading loading) {
        // A null or empty id returns without calling the listener, so a caller waiting on it gets
        // no callback.
        if (TextUtils.isEmpty(conversationId)) {
            log.w(TAG, "Arg conversationId is null");
            return;
        }
        rpc = supplier.get();
        if (rpc == null) {
            log.w(TAG, "GroupInfoRPC is null");
            return;
        }
        rpc.query(conversationId, new OnRPCResponse<GroupSettingDto>() {
            @Override
            public void onSuccess(GroupSettingDto groupSettingDto) {
                // The local conversation is looked up by the id carried in the response, not the
                // requested id; if none is stored, nothing is saved and the listener is not
                // called.
                Conversation conversation = conversationStore.query(groupSettingDto.getConversationId());
                if (conversation == null) {
                    return;
                }
                //update session info
                conversation.setDescription(groupSettingDto.getDescription());
                conversation.setSessionIcon(groupSettingDto.getIcon());

                //update conversation setting
                ConversationSetting setting = settingStore.query(groupSettingDto.getConversationId(), currentUser.getUserId());
                // When the current user has no stored setting yet, a blank one is filled from the
                // response and the current user, and replace below writes it.
                if (setting == null) {
                    setting = new ConversationSetting();
                }
                setting.setConversationId(conversation.getConversationId());
                setting.setDisplayName(groupSettingDto.getDisplayName());
                setting.setUserId(currentUser.getUserId());
                setting.setUserName(currentUser.getName());
                setting.setExtra(groupSettingDto.getSetting());
                //update contact role

                Contact contact = Queryable.first(groupSettingDto.getContacts(), new Predicate<Contact>() {
                    @Override
                    public boolean is(Contact s) {
                        return String.valueOf(s.getCnUserId()).equals(String.valueOf(currentUser.getCnUserId()));
                    }
                });
                if (contact != null) {
                    setting.setRole(contact.getRole());
                }
                conversation.setSetting(setting);

                //persist
                conversationStore.update(conversation);
                settingStore.replace(setting);
                if (loading != null) {
                    loading.onSuccess(conversation, groupSettingDto.getContacts());
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                if (loading != null) {
                    loading.onError(code, e.getMessage());
                }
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
