package com.milavan.sdk.user.api;

/**
 * Tells the TOP user APIs who is logged in. The values are "" when nobody is.
 */
public interface ICNTopUserInfoProvider {
    String getUserId();

    /**
     * The user id of the account of that session type (e.g. "type_session_person").
     */
    String getUserId(String key);

    String getSessionCode();

    /**
     * The session of the account of that business type.
     */
    String getSessionCode(String bizType);
}
