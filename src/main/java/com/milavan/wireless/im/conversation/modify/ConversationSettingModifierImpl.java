/*
 * Sends a new display name and setting string for a group conversation to the server. Once the
 * server answers, it writes the confirmed values into the current user's stored setting. The
 * stored record is updated from the response rather than from the arguments, so local state
 * follows what the server returned.
 */
package com.milavan.wireless.im.conversation.modify;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.ConversationSetting;
import com.milavan.wireless.im.conversation.orm.ConversationSettingStore;
import com.milavan.wireless.im.conversation.rpc.ModifyGroupSettingRPC;
import com.milavan.wireless.im.conversation.rpc.OnRPCResponse;
import com.milavan.wireless.im.support.Supplier;

public class ConversationSettingModifierImpl implements ConversationSettingModifier {
    private final ConversationSettingStore settingStore;
    private final Supplier<ModifyGroupSettingRPC> rpcSupplier;
    /**
     * Fixed at construction; selects which user's setting row is read and updated.
     */
    private final long currentUserId;

    public ConversationSettingModifierImpl(ConversationSettingStore settingStore, Supplier<ModifyGroupSettingRPC> rpcSupplier, long currentUserId) {
        this.settingStore = settingStore;
        this.rpcSupplier = rpcSupplier;
        this.currentUserId = currentUserId;
    }

    @Override
    public void modify(final String conversationId, String displayName, String setting, final OnModifiedChangeListener listener) {
        ModifyGroupSettingRPC rpc = rpcSupplier.get();
        if (rpc == null) {
            return;
        }
        rpc.setup(displayName, conversationId, setting, new OnRPCResponse<ModifyGroupSettingRPC.ModifyGroupSettingResponse>() {
            @Override
            public void onSuccess(ModifyGroupSettingRPC.ModifyGroupSettingResponse response) {
                // The row is keyed by the conversation id captured from the call and the user id
                // fixed at construction.
                ConversationSetting originalSetting = settingStore.query(conversationId, currentUserId);
                originalSetting.setDisplayName(response.getDisplayName());
                // The returned setting string is parsed as JSON only to read the mute flag:
                // {"noDisturb":true} turns mute on, while a setting without that key leaves the
                // stored mute flag unchanged.
                JSONObject extra = JSONObject.parseObject(response.getSetting());
                if (extra != null && extra.containsKey("noDisturb")) {
                    boolean isMute = extra.getBooleanValue("noDisturb");
                    originalSetting.setIsMute(isMute);
                }
                settingStore.update(originalSetting);
                if (listener != null) {
                    // The listener receives the server's display name and setting, which can
                    // differ from the values that were sent.
                    listener.onSuccess(response.getDisplayName(), response.getSetting());
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                if (listener != null) {
                    listener.onError(code, e.getMessage());
                }
            }
        });
    }
}
