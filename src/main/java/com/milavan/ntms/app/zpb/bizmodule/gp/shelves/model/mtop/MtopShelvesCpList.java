/*
 * Describes the MTOP call that lists the carriers for a package. Request sends the package id with
 * the worker id, and @MtopApi binds the API name to Response, whose data is parsed into a list of
 * CpBean.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.CpBean;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShelvesCpList {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.getCplist",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public String upPackageId;
    }

    public static class Response extends BaseOutDo {
        public List<CpBean> data;

        @Override
        public Object getData() {
            // A missing list becomes a fresh empty ArrayList, so callers of getData can iterate
            // without a null check. The empty list is not stored back into data.
            return data == null ? new ArrayList<>() : data;
        }

        @Override public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }
    }

}
