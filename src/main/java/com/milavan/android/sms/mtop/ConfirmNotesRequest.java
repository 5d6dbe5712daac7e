/*
 * Sends the confirmation of the SMS package purchase notes for a CP code and postman id, at API
 * version 1.1 with a session; the annotation names ShowBuyNotesResponse as its result class.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 短信包购买提示信息确认
 * cpCode	String	Y	网点的CP code
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smspkgdetls.confirmnotes", clazz = ShowBuyNotesResponse.class, VERSION = "1.1", NEED_SESSION = true)
public class ConfirmNotesRequest extends BaseRequest {
    private String cpCode;
    private long postmanId;

    public String getCpCode() {
        return cpCode;
    }

    public ConfirmNotesRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public ConfirmNotesRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }
}
