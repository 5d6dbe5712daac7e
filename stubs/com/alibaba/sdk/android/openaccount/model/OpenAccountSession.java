// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.model;

/** What the sign-in service answered: its authorization code, user id and the flow (scenario) it came from. */
public class OpenAccountSession {
    private final String authorizationCode;
    private final String userId;
    private final int scenario;

    public OpenAccountSession(String authorizationCode, String userId, int scenario) {
        this.authorizationCode = authorizationCode;
        this.userId = userId;
        this.scenario = scenario;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getUserId() {
        return userId;
    }

    public int getScenario() {
        return scenario;
    }
}
