/*
 * Request for the API named in the annotation, carrying only a postman id, which stays 0 if
 * setPostmanId is never called.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.AlterBlockedMsgResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.api.quotation.alterBlockedMsg", clazz = AlterBlockedMsgResponse.class)
public class AlterBlockedMsgRequest extends BaseRequest {
    private long postmanId;

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }
}
