/*
 * Requests a group's members by conversation id through MtopRPC.send and reads the contacts array
 * from the answer's data. A missing array yields an empty ArrayList instead of null, so callers
 * can iterate without a null check.
 */
package com.milavan.wireless.im.conversation.rpc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server for a group's members (mtop API mtop.milavan.im.group.queryGroupMember, data:
 * conversationId); the answer's "contacts" array.
 */
public class QueryGroupMemberRPC extends MtopRPC<List<Contact>> {

    public static final String API_NAME = "mtop.milavan.im.group.queryGroupMember";

    @Override
    protected String apiName() {
        return API_NAME;
    }

    @Override
    protected List<Contact> parse(JSONObject data) {
        JSONArray contacts = data.getJSONArray("contacts");
        // Any RuntimeException thrown while reading or converting the array is caught in send and
        // reported as PARSE_ERROR.
        return contacts == null ? new ArrayList<Contact>() : contacts.toJavaList(Contact.class);
    }

    public void query(String conversationId, OnRPCResponse<List<Contact>> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", conversationId);
        send(params, response);
    }
}
