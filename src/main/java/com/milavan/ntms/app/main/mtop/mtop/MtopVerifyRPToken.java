/*
 * Defines the request and response for the verification-token API named in the annotation. The
 * request carries sessionId, appKey and scene, and the response nests expire, url and verifyToken
 * as strings under data.data.
 */
package com.milavan.ntms.app.main.mtop.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopVerifyRPToken {

    public static class Response extends BaseOutDo {

        public DataBeanX data;

        /**
         * Creates an empty outer holder when none was parsed, so this never returns null; the
         * inner data may still be null.
         */
        @Override
        public Object getData() {
            if (data == null) {
                data = new DataBeanX();
            }
            return data;
        }

        public static class DataBeanX {

            public DataBean data;

            public static class DataBean {
                public String expire;
                public String url;
                public String verifyToken;

            }

        }

    }

    @MtopApi(api = "mtop.milavan.cboss.cnuser.get.verifyRP.token", clazz = Response.class)
    public static class Request extends BaseRequest {


        public String sessionId;
        public String appKey;
        public String scene;

    }
}
