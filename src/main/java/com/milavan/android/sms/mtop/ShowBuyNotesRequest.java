/*
 * Carries the cpCode and postmanId for the buy-notes query, with chained setters. The annotation
 * sets more options than any other request in this package.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * This is the only request here that sets NEED_ECODE to true and gives VERSION as "1.1", besides
 * the session flag and ShowBuyNotesResponse as the reply type.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smspkgdetls.showbuynotes", NEED_ECODE = true, NEED_SESSION = true, VERSION = "1.1", clazz = ShowBuyNotesResponse.class)
public class ShowBuyNotesRequest extends BaseRequest {

    private String cpCode; // cp标识码
    private long postmanId; // 快递员Id

    public String getCpCode() {
        return cpCode;
    }

    public ShowBuyNotesRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public ShowBuyNotesRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

}
