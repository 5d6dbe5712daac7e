/*
 * Request and response shapes for two MTOP calls: binding a device to a postman id, and querying
 * the devices recorded for a postman id. Each request class carries an @MtopApi annotation naming
 * its API, its response class, version "1.1" and NEED_SESSION = true. The response classes extend
 * BaseOutDo. Their getData methods create an empty data object on first access, so the getter
 * never returns null even when the payload had none.
 */
package com.milavan.ntms.app.main.bizmodel.gpsbind;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GpsBindMtop {


    @MtopApi(api = "mtop.milavan.tms.wireless.facade.api.trace.binddevice", clazz = BindResponse.class,
            VERSION = "1.1", NEED_SESSION = true)
    public static class BindRequest extends BaseRequest {
        public String device_id;
        public long postman_id;

        @Override
        public String toString() {
            return "Request{" +
                    "postman_id=" + postman_id +
                    ", device_id='" + device_id + '\'' +
                    '}';
        }

    }

    public static class BindResponseData {
        /**
         * The value is boxed, so a missing value stays null; GpsBindFragment treats null the same
         * as false.
         */
        public Boolean data;

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }
    }

    public static class BindResponse extends BaseOutDo {
        public BindResponseData data;

        @Override
        public BindResponseData getData() {
            // Only the getter fills the field in. Code that reads the public field directly can
            // still see null, which is why GpsBindFragment checks result.data itself.
            if (data == null) {
                data = new BindResponseData();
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

    //查询接口
    @MtopApi(api = "mtop.milavan.tms.wireless.facade.api.trace.device.get", clazz = QueryResponse.class,
            VERSION = "1.1", NEED_SESSION = true)
    public static class QueryRequest extends BaseRequest {

        public long postman_id;
    }

    public static class QueryResponse extends BaseOutDo {
        public QueryResponseData data;

        @Override
        public QueryResponseData getData() {
            if (data == null) {
                data = new QueryResponseData();
            }
            return data;
        }
    }

    public static class QueryResponseData {

        /**
         * Holds the device records. getData stores the new empty list it creates, so later calls
         * return that same list instead of a fresh one each time.
         */
        public List<DataBean> data;

        public List<DataBean> getData() {
            if(data == null) {
                data = new ArrayList<>();
            }
            return data;
        }

        public static class DataBean {

            /**
             * The ids here are strings, while QueryRequest sends postman_id as a long.
             */
            public String postmanId;
            public String version;
            public String deviceId;
        }
    }


}
