/*
 * Feedback request for version 1.1 of the task API named in the annotation, which requires a
 * session. It carries the postman and task ids, and both setters return this so they can be
 * chained.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.TaskFeedbackResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.api.task.feedback", clazz = TaskFeedbackResponse.class, VERSION = "1.1", NEED_SESSION = true)
public class TaskFeedbackRequest extends BaseRequest {
    private long postmanId;
    private long taskId;

    public long getPostmanId() {
        return postmanId;
    }

    public TaskFeedbackRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public long getTaskId() {
        return taskId;
    }

    public TaskFeedbackRequest setTaskId(long taskId) {
        this.taskId = taskId;
        return this;
    }
}
