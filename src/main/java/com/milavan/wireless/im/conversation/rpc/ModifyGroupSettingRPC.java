/*
 * Sends a user's new display name and setting string for a conversation through MtopRPC.send. The
 * answer's data is parsed into ModifyGroupSettingResponse and delivered on the gateway's thread.
 * Errors and cancellation follow MtopRPC's rules.
 */
package com.milavan.wireless.im.conversation.rpc;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the current user's display name and setting JSON in a group (mtop API
 * mtop.milavan.im.group.modifyGroupSetting); the answer holds the values the server kept.
 */
public class ModifyGroupSettingRPC extends MtopRPC<ModifyGroupSettingRPC.ModifyGroupSettingResponse> {

    public static final String API_NAME = "mtop.milavan.im.group.modifyGroupSetting";

    public static class ModifyGroupSettingResponse {
        private String displayName;
        private String setting;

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
    }

    @Override
    protected String apiName() {
        return API_NAME;
    }

    @Override
    protected ModifyGroupSettingResponse parse(JSONObject data) {
        // Fields missing from the data stay null. Because send passes an empty object when the
        // answer has no data, that case yields a response with both fields null.
        return data.toJavaObject(ModifyGroupSettingResponse.class);
    }

    /**
     * The parameter order differs from the query RPCs: displayName comes before conversationId.
     * All three values go into the request map as given.
     */
    public void setup(String displayName, String conversationId, String setting, OnRPCResponse<ModifyGroupSettingResponse> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", conversationId);
        params.put("displayName", displayName);
        params.put("setting", setting);
        send(params, response);
    }
}
