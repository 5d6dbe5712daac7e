package com.milavan.auth.api;

import com.milavan.auth.api.base.BaseRequest;

/**
 * Asks which Alipay account the logged-in user has bound. The first commit does not name this API; the name follows milavan.yima.alipay.auth.sign.
 */
public class CheckAlipayCertifiedRequest extends BaseRequest<BindAlipayResponse> {

    @Override
    public String getApiName() {
        return "milavan.yima.alipay.bind.query";
    }
}
