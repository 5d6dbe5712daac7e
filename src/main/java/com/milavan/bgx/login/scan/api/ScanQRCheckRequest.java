package com.milavan.bgx.login.scan.api;

import com.milavan.sdk.user.api.ApiBaseParam;

/**
 * Checks that the token of a scanned login QR code is still waiting for confirmation. Sent for the logged-in user, with this
 * device's id. The first commit does not name this TOP API; the name follows the "milavan.yima."
 * APIs.
 */
public class ScanQRCheckRequest extends ApiBaseParam<Boolean> {
    private final String utdid;
    private final String token;

    public ScanQRCheckRequest(String utdid, String token) {
        this.utdid = utdid;
        this.token = token;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.qrlogin.token.check";
    }
}
