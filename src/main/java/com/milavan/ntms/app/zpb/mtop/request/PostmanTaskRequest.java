/*
 * Counts tasks for the logged-in postman. The constructor fills postmanId from UserManager, and
 * asyncRequest sends this instance through AppMtopHelper with the caller's listener and tag.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.PostmanTaskResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.task.countTaskByUserId", VERSION = "1.1", NEED_SESSION = true, clazz = PostmanTaskResponse.class)
public class PostmanTaskRequest extends BaseRequest {

    private long postmanId;

    public PostmanTaskRequest() {
        // Passes an empty string as the code to BaseRequest; postmanId is then taken from the
        // current user.
        super("");
        setPostmanId(UserManager.getUserId());
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    /**
     * Lets callers send this instance without calling AppMtopHelper themselves; the listener and
     * tag are handed over as given.
     */
    public void asyncRequest(AppMtopHelper.OnMtopResultListener listener, Object tag) {
        AppMtopHelper.asyncRequest(this, listener, tag);
    }
}
