package com.milavan.bgx.login.scan.api;

import com.milavan.sdk.user.api.ApiBaseParam;

/**
 * Cancels the login that the scanned QR code asks for. Sent for the logged-in user, with this
 * device's id. The first commit does not name this TOP API; the name follows the "milavan.yima."
 * APIs.
 */
public class CancelAuthRequest extends ApiBaseParam<Boolean> {
    private final String utdid;
    private final String token;

    public CancelAuthRequest(String utdid, String token) {
        this.utdid = utdid;
        this.token = token;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.qrlogin.token.cancel";
    }
}
