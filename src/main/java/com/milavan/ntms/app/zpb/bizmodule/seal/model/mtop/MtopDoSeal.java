/*
 * Request and response shapes for one remote seal-operation call; the @MtopApi annotation on
 * Request ties it to an API name and names Response as the type the reply is parsed into. Request
 * carries the station, load order, station type, operation type, seal code and a seal-operate
 * value. When the reply has no body or no result text, Response and its nested Result hand back
 * empty objects instead of null.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDoSeal {

    @MtopApi(api = "mtop.milavan.tms.trans.trunk.sealOperation", clazz = Response.class)
    public static class Request extends BaseRequest {
        public long stationId;
        public String loadOrderCode;
        public int stationType;
        public int operationType;
        public String sealCode;
        public long sealOperate;

        @Override
        public String toString() {
            return "Request{" +
                    "stationId=" + stationId +
                    ", loadOrderCode='" + loadOrderCode + '\'' +
                    ", stationType=" + stationType +
                    ", operationType=" + operationType +
                    ", sealCode='" + sealCode + '\'' +
                    ", sealOperate=" + sealOperate +
                    '}';
        }
    }

    public static class Response extends BaseOutDo {

        public Result data;

        @Override
        public Result getData() {
            // If the parsed reply had no body, an empty Result is created and kept. After the
            // first call, data is never null, so toString then prints that empty Result instead of
            // null.
            if (data == null) {
                data = new Result();
            }
            return data;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class Result {
            public String result;

            public String getResult() {
                // A missing result becomes an empty string, so callers can compare it or check its
                // length without testing for null first.
                return result == null ? new String() : result;
            }

            @Override
            public String toString() {
                return "Result{" +
                        "result=" + result +
                        '}';
            }
        }
    }
}
