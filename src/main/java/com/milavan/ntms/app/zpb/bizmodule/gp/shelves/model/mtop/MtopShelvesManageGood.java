/*
 * Describes the MTOP call that organizes goods. It sends the worker id, a package id and the code
 * of the rack to place it on, and gets back a single result string wrapped in ResultBean.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShelvesManageGood {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.doorganizegoods",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public String upPackageId;
        public String storageRackCode;
    }

    public static class Response extends BaseOutDo {
        public ResultBean data;

        @Override
        public Object getData() {
            // Substitutes an empty ResultBean for a missing body, which leaves result null, so the
            // caller must not assume a non-null string.
            return data == null ? new ResultBean() : data;
        }

        @Override public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class ResultBean {
            public String result;

            @Override public String toString() {
                return "ResultBean{" +
                        "result=" + result +
                        '}';
            }
        }
    }

}
