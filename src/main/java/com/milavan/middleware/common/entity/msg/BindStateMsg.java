package com.milavan.middleware.common.entity.msg;

/**
 * Posted on EventHelper when a user logs in or out, or when the app itself binds push.
 */
public class BindStateMsg {

    public boolean loginSuccess;

    public String userId;

    /** the app's own binding, not a user's */
    public boolean bindAppMsg;

    @Override
    public String toString() {
        return "BindStateMsg{loginSuccess=" + loginSuccess + ", userId=" + userId + ", bindAppMsg=" + bindAppMsg + "}";
    }
}
