/*
 * Requests a group's setting by conversation id through MtopRPC.send. parse binds the data object
 * to GroupSettingDto, including its contacts list and setting string. A conversion failure reaches
 * the caller as a PARSE_ERROR error rather than a thrown exception.
 */
package com.milavan.wireless.im.conversation.rpc;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server for a group's setting (mtop API mtop.milavan.im.group.queryGroupSetting, data: conversationId). */
public class QueryGroupSettingRPC extends MtopRPC<GroupSettingDto> {

    public static final String API_NAME = "mtop.milavan.im.group.queryGroupSetting";

    @Override
    protected String apiName() {
        return API_NAME;
    }

    @Override
    protected GroupSettingDto parse(JSONObject data) {
        return data.toJavaObject(GroupSettingDto.class);
    }

    public void query(String conversationId, OnRPCResponse<GroupSettingDto> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", conversationId);
        send(params, response);
    }
}
