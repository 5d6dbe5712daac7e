package com.milavan.auth.api;

import com.milavan.auth.api.base.BaseRequest;

/**
 * Unbinds the Alipay account, confirmed by a fresh auth code. The first commit does not name this API; the name follows milavan.yima.alipay.auth.sign.
 */
public class UnBindAlipayRequest extends BaseRequest<Boolean> {
    private final String auth_code;

    public UnBindAlipayRequest(String authCode) {
        this.auth_code = authCode;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.alipay.unbind";
    }
}
