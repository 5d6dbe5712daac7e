/*
 * Groups the request and response for the waybill-number query API. Request carries only a waybill
 * number. Its annotation asks for a session and API version "1.1", while the other requests in
 * this package set only api and clazz. Response returns a single string.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryWaybillno {

    public QueryWaybillno() {
        super();
    }

    @MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.querywaybillno", clazz = QueryWaybillno.Response.class, NEED_SESSION = true, VERSION = "1.1")
    static public class Request extends BaseRequest {
        public String waybillNo;

        @Override
        public String toString() {
            return "Request{" +
                    "waybillNo='" + waybillNo + '\'' +
                    '}';
        }
    }

    static public class Response extends BaseOutDo {
        public String data;

        /**
         * Replaces a null value with "" and stores it, so callers never receive null.
         */
        @Override
        public String getData() {
            if (data == null) {
                data = "";
            }
            return data;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }
    }
}
