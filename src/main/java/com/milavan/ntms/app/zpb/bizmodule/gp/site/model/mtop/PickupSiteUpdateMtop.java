package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop;

import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class PickupSiteUpdateMtop {
    @MtopApi(api = "mtop.milavan.sms.practice.site.collectionpoint.update", clazz = Response.class)
    public static class Request extends PickupSiteCreateMtop.Request {
        public String id;

        @Override
        public String toString() {
            return "Request{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    public static class Response extends BaseOutDo {
        /**
         * PickupSiteDeleteMtop.Response also holds this Data type, so changing it affects both
         * calls.
         */
        public Data data;

        @Override
        public Data getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public class Data {
            public String id;

            @Override
            public String toString() {
                return "Data{" +
                        "id='" + id + '\'' +
                        '}';
            }
        }
    }
}
