/*
 * Declares the pickup MTOP call. Request carries the schedule center, waybill, pickup result and
 * reason, and @MtopApi binds it to its API name, version 2.0 and the Response class it is parsed
 * into.
 */
package com.milavan.ntms.app.zyb.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopPickup {
    public static final String PICKUP_STATUS_SUCC = "2";/*成功*/
    public static final String PICKUP_STATUS_FAIL = "3";/*失败*/


    @MtopApi(VERSION = "2.0",
            api = "mtop.milavan.tms.trans.pickUp",
            clazz = Response.class)
    public static class Request extends BaseRequest {

        public String reason;
        public String scheduleCenterId; /*调度中心id*/
        public String transOrderCode; /*运单id*/
        /**
         * Set to PICKUP_STATUS_SUCC or PICKUP_STATUS_FAIL.
         */
        public String pickupStatus; /*揽件结果-2 成功；3 失败*/

        public Request(String permission) {
            super(permission);
        }

    }

    public static class Response extends BaseOutDo {
        public DataBean data;

        /**
         * Returns an empty DataBean instead of null, so callers can read seqNum without a null
         * check.
         */
        @Override
        public Object getData() {
            if (null == data) {
                return new Response.DataBean();
            }
            return data;
        }

        public static class DataBean {
            public String seqNum; /*序列号*/
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }
    }
}
