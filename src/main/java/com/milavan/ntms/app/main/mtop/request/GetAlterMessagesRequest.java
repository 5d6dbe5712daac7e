/*
 * Request for version 1.1 of the API named in the annotation, marked as needing a session.
 * setPostmanId returns this, so it can be chained right after construction.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetAlterMessagesResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.api.task.getAlterMessages", clazz = GetAlterMessagesResponse.class, VERSION = "1.1", NEED_SESSION = true)
public class GetAlterMessagesRequest extends BaseRequest {
    private long postmanId;

    public long getPostmanId() {
        return postmanId;
    }

    public GetAlterMessagesRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }
}
