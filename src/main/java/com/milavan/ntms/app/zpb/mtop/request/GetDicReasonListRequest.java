/*
 * Request for a dictionary reason list, filtered by cpCode and a dictionary code. Its setters
 * return the request itself so calls can be chained before sending.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetDicReasonListResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getdicreasonlist", clazz = GetDicReasonListResponse.class)
public class GetDicReasonListRequest extends BaseRequest {
    /**
     * Ready-made value for code, naming the transfer-site reason dictionary.
     */
    public static final String CODE_TRANSFER_SITE_REASON = "TRANSFER_SITE_REASON";
    private String cpCode;
    private String code;

    public String getCpCode() {
        return cpCode;
    }

    /**
     * Returns this for chaining, e.g. new
     * GetDicReasonListRequest().setCpCode(cp).setCode(CODE_TRANSFER_SITE_REASON).
     */
    public GetDicReasonListRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public String getCode() {
        return code;
    }

    public GetDicReasonListRequest setCode(String code) {
        this.code = code;
        return this;
    }
}
