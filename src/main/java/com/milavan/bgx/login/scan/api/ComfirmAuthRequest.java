package com.milavan.bgx.login.scan.api;

import com.milavan.sdk.user.api.ApiBaseParam;

/**
 * Confirms the login that the scanned QR code asks for. Sent for the logged-in user, with this
 * device's id. The first commit does not name this TOP API; the name follows the "milavan.yima."
 * APIs.
 */
public class ComfirmAuthRequest extends ApiBaseParam<Boolean> {
    private final String utdid;
    private final String token;

    public ComfirmAuthRequest(String utdid, String token) {
        this.utdid = utdid;
        this.token = token;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.qrlogin.token.confirm";
    }
}
