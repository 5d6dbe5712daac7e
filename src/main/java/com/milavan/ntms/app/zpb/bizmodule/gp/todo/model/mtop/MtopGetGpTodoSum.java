package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoSumData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The tab titles of the to-do page with their counts, in tab order.
 * The code does not show the API name; it follows the site practice's task lists under "todo".
 */
public class MtopGetGpTodoSum {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.todo.sum.get",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }
    }

    public static class Response extends BaseOutDo {
        public ResultBean data;

        @Override
        public Object getData() {
            return data;
        }

        public static class ResultBean {
            public List<GpTodoSumData> result;
        }
    }
}
