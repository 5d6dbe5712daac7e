/*
 * Requests deletion of one or more SMS templates by id, at API version 1.1 with a session, with
 * DeleteTmplResponse as the result type.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

/**
 * 删除短信模版
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smsconttmpl.deletetmpl", clazz = DeleteTmplResponse.class, VERSION = "1.1", NEED_SESSION = true)
public class DeleteTmplRequest extends BaseRequest {
    private long postmanId;

    /**
     * Boxed Long ids; the list is stored by reference and is null if never set.
     */
    private List<Long> templateIds;

    public List<Long> getTemplateIds() {
        return templateIds;
    }

    public DeleteTmplRequest setTemplateIds(List<Long> templateIds) {
        this.templateIds = templateIds;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public DeleteTmplRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }
}
