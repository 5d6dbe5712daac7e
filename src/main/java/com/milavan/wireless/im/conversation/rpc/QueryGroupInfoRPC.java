/*
 * Builds the one-parameter request for a group's info and lets MtopRPC.send run it. parse binds
 * the data object to GroupInfoDto, so an answer without data gives a DTO with null and zero fields
 * rather than an error.
 */
package com.milavan.wireless.im.conversation.rpc;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server for a group's info (mtop API mtop.milavan.im.group.queryGroupInfo, data: conversationId). */
public class QueryGroupInfoRPC extends MtopRPC<GroupInfoDto> {

    public static final String API_NAME = "mtop.milavan.im.group.queryGroupInfo";

    @Override
    protected String apiName() {
        return API_NAME;
    }

    @Override
    protected GroupInfoDto parse(JSONObject data) {
        return data.toJavaObject(GroupInfoDto.class);
    }

    public void query(String conversationId, OnRPCResponse<GroupInfoDto> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", conversationId);
        send(params, response);
    }
}
