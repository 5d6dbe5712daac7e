/*
 * Describes the MTOP call that lists storage racks, filtered by the integer praType sent with the
 * worker id. The response nests the racks one level deep: data is a ResultBean whose result holds
 * ShelvesBean entries with code and siteId.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShelvesList {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.getstorageracklist",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public int praType;
    }

    public static class Response extends BaseOutDo {
        public ResultBean data;

        @Override
        public Object getData() {
            // When data is absent this returns an empty ResultBean, but its result list is then
            // null rather than empty, so callers still need to check it.
            return data == null ? new ResultBean() : data;
        }

        @Override public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class ResultBean {
            public List<ShelvesBean> result;

            @Override public String toString() {
                return "ResultBean{" +
                        "result=" + result +
                        '}';
            }
        }
    }

}
