/*
 * Asks for the remaining SMS balance of a postman under a CP code; @MtopApi ties it to the
 * getsmsremain API with GetSMSRemainResponse as the result and requires a session. Setters return
 * this for chaining.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 短信数量校验即余额查询
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smspkgdetls.getsmsremain", clazz = GetSMSRemainResponse.class, NEED_SESSION = true)
public class GetSMSRemainRequest extends BaseRequest {
    private long postmanId;

    //物流公司CP code
    private String cpCode;


    public long getPostmanId() {
        return postmanId;
    }

    public GetSMSRemainRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public GetSMSRemainRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

}
