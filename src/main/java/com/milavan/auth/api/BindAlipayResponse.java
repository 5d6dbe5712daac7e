package com.milavan.auth.api;

import com.milavan.auth.base.HighLightError;

/**
 * The bound Alipay account and identity card, or the reason binding failed.
 */
public class BindAlipayResponse {
    public String alipay_account;
    public String identity_card;
    public HighLightError courier_error_dto;
}
