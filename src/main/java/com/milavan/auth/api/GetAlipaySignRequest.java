package com.milavan.auth.api;

import com.milavan.auth.api.base.BaseRequest;

/**
 * Asks for the signed auth info the Alipay SDK is started with; the target id is new for each call.
 */
public class GetAlipaySignRequest extends BaseRequest<String> {
    private final String target_id;

    public GetAlipaySignRequest(String targetId) {
        this.target_id = targetId;
    }

    @Override
    public String getApiName() {
        return "milavan.yima.alipay.auth.sign";
    }
}
