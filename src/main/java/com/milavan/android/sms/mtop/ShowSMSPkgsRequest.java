/*
 * Carries the cpCode and postmanId for the SMS packages query. Each setter returns this, so both
 * fields can be set in one chain.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The annotation ties this request to the show-SMS-packages API and ShowSMSPkgsResponse, with the
 * session flag set to true.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smspkgdetls.showsmspkgs", NEED_SESSION = true, clazz = ShowSMSPkgsResponse.class)
public class ShowSMSPkgsRequest extends BaseRequest {

    /**
     * cp标识码
     */
    private String cpCode;
    /**
     * 用户Id
     */
    private long postmanId;

    public String getCpCode() {
        return cpCode;
    }

    public ShowSMSPkgsRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public ShowSMSPkgsRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

}
