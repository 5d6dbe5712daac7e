package com.milavan.auth.api.base;

/**
 * The login session the auth requests are sent for.
 */
public class Session {
    private final String sessionId;

    public Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
