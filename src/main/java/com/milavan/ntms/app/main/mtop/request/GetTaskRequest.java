/*
 * Paged task-list request for the API named in the annotation, which requires a session. Every
 * setter returns this, so the postman id, page size, page index and task status can be set in one
 * chain.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetTaskResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.task.gettasks", clazz = GetTaskResponse.class, NEED_SESSION = true)
public class GetTaskRequest extends BaseRequest {
    /**
     * All four fields default to 0 until their setters are called.
     */
    private long postmanId;
    private int pageSize;
    private int pageIndex;
    private int taskStatus;

    public long getPostmanId() {
        return postmanId;
    }

    public GetTaskRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public GetTaskRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public GetTaskRequest setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public GetTaskRequest setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
        return this;
    }
}
