package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * Parcels shelved on one day whose pick-up message has not been sent, a page at a time.
 * The code does not show the API name; it follows the site practice's task lists
 * (tasks.finished.get, tasks.picked.get ...) under "todo".
 */
public class MtopGetGpTodoUnsend {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.todo.unsend.get",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        /** The day's range in milliseconds: its local midnight and one second before the next. */
        public long startTime;
        public long endTime;

        public int pageNumber;
    }

    public static class Response extends MtopGetGpTodoBaseResponse {
    }
}
