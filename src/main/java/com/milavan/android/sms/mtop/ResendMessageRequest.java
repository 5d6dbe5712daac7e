/*
 * Builds the parameters for a request that resends one message, identified by messageId, to a
 * phone number for a given postmanId and cpCode. Each setter returns the same instance, so a
 * caller can fill all four fields in one chained expression.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The annotation names the resend API, declares ResendMessageResponse as the reply type and sets
 * the session flag to true.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smssendops.resendmessage", clazz = ResendMessageResponse.class, NEED_SESSION = true)
public class ResendMessageRequest extends BaseRequest {

    /**
     * A long that is never set stays 0, and 0 is what the request then carries.
     */
    private long messageId;
    private String recievePhone;
    private long postmanId;
    private String cpCode;

    public long getMessageId() {
        return messageId;
    }

    public ResendMessageRequest setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getRecievePhone() {
        return recievePhone;
    }

    public ResendMessageRequest setRecievePhone(String recievePhone) {
        this.recievePhone = recievePhone;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public ResendMessageRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public ResendMessageRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }
}
