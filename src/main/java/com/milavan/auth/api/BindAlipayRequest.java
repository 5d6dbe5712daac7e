package com.milavan.auth.api;

import com.milavan.auth.api.base.BaseRequest;

/**
 * Binds the Alipay account that the auth code stands for to the logged-in user. The first commit does not name this API; the name follows milavan.yima.alipay.auth.sign.
 */
public class BindAlipayRequest extends BaseRequest<BindAlipayResponse> {
    private final String auth_code;

    public BindAlipayRequest(String authCode) {
        this.auth_code = authCode;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.alipay.bind";
    }
}
