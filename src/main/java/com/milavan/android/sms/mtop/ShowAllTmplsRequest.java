/*
 * Carries the postmanId and cpCode for a query of all templates. The setters chain and return the
 * same request.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The annotation names the show-all-templates API, declares ShowAllTmplsResponse as the reply type
 * and sets the session flag to true.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smsconttmpl.showalltmpls", NEED_SESSION = true, clazz = ShowAllTmplsResponse.class)
public class ShowAllTmplsRequest extends BaseRequest {

    /**
     * 用户Id
     */
    private long postmanId;
    /**
     * cp标识码
     */
    private String cpCode;

    public long getPostmanId() {
        return postmanId;
    }

    public ShowAllTmplsRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public ShowAllTmplsRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }
}
