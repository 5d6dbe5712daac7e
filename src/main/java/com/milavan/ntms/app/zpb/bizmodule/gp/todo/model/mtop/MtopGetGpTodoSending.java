package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * Parcels whose pick-up message is on its way, a page at a time.
 * The code does not show the API name; it follows the site practice's task lists
 * (tasks.finished.get, tasks.picked.get ...) under "todo".
 */
public class MtopGetGpTodoSending {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.todo.sending.get",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public int pageNumber;
    }

    public static class Response extends MtopGetGpTodoBaseResponse {
    }
}
