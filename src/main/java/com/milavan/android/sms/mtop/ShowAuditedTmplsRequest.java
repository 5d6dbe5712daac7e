/*
 * Carries the postmanId and cpCode for a query of audited templates. It has the same shape as
 * ShowAllTmplsRequest but names a different API.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The annotation ties this request to the audited-templates API and ShowAuditedTmplsResponse, with
 * the session flag set to true.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smsconttmpl.showauditedtmpls", NEED_SESSION = true, clazz = ShowAuditedTmplsResponse.class)
public class ShowAuditedTmplsRequest extends BaseRequest {
    /**
     * If this is never set, the request carries the long default of 0.
     */
    private long postmanId;

    private String cpCode;

    public long getPostmanId() {
        return postmanId;
    }

    public ShowAuditedTmplsRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public ShowAuditedTmplsRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }
}
