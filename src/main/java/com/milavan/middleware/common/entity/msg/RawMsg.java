package com.milavan.middleware.common.entity.msg;

import com.google.gson.Gson;

/**
 * A push message as it arrived (JSON), posted on EventHelper for the pages that forward it.
 */
public class RawMsg {

    public String msgRaw;

    public RawMsg(String msgRaw) {
        this.msgRaw = msgRaw;
    }

    /**
     * The message read as an AgooMsg, or null when it is not one.
     */
    public AgooMsg toAgooMsg() {
        if (msgRaw == null) {
            return null;
        }
        try {
            AgooMsg msg = new Gson().fromJson(msgRaw, AgooMsg.class);
            if (msg != null && msg.exts == null) {
                msg.exts = new AgooMsg.Exts();
            }
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "RawMsg{" + msgRaw + "}";
    }
}
