package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The to-do parcels matching a typed or scanned waybill number or phone number.
 * The code does not show the API name; it follows the site practice's tasks.search under "todo".
 */
public class MtopGetGpTodoSearch {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.todo.search",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public String keyword;
    }

    public static class Response extends BaseOutDo {
        public ResultBean data;

        @Override
        public Object getData() {
            return data;
        }

        public static class ResultBean {
            public List<GpTodoItemData> result;
        }
    }
}
