/*
 * Describes the MTOP call that sets a pickup code. Request sends a numeric seqNum and a postman id
 * with the worker id. The response DataBean declares no fields, so nothing is parsed out of the
 * reply.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShelvesSetPickupCode {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.setpickupcode",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        /**
         * This is a long, while the add-good response returns seqNum as a String, so a value taken
         * from there must be parsed first.
         */
        public long seqNum;
        public String postmanId;
    }

    public static class Response extends BaseOutDo {
        public DataBean data;

        @Override
        public Object getData() {
            return data == null ? new DataBean() : data;
        }

        public static class DataBean {

        }
    }

}
