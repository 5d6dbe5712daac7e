package com.milavan.middleware.common.entity.msg;

import android.text.TextUtils;

import com.milavan.wireless.sdk.database.MsgItemModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message: title, text, link, image and the business extras, whose msgMap is a JSON string
 * (msgId, userId, time, type, wayBillNum, bizType, isAlert ...).
 */
public class AgooMsg {

    public static class Exts {

        public String msgMap;

        public String getMsgMap() {
            return msgMap;
        }
    }

    public String title;

    public String text;

    public String url;

    public String img;

    public Exts exts = new Exts();

    /**
     * The message as an entry of the message centre, or null when it has neither title nor text.
     */
    public MsgItemModel toZpbMessage() {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return null;
        }
        MsgItemModel mi = new MsgItemModel();
        mi.title = title;
        mi.content = text;
        if (exts != null && !TextUtils.isEmpty(exts.msgMap)) {
            try {
                JSONObject map = new JSONObject(exts.msgMap);
                mi.msgId = map.optString("msgId", null);
                mi.userId = map.optString("userId", null);
                mi.time = map.optLong("time", 0);
                mi.type = map.optString("type", null);
                mi.wayBillNum = map.optString("wayBillNum", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mi;
    }
}
