package com.milavan.auth.api;

import com.milavan.auth.api.base.BaseRequest;

/**
 * Checks, with a fresh Alipay auth code, whether the mobile number may be changed; the answer is the number. The first commit does not name this API; the name follows milavan.yima.alipay.auth.sign.
 */
public class CheckMobileCanChangeRequest extends BaseRequest<String> {
    private final String auth_code;

    public CheckMobileCanChangeRequest(String authCode) {
        this.auth_code = authCode;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.alipay.mobile.check";
    }
}
