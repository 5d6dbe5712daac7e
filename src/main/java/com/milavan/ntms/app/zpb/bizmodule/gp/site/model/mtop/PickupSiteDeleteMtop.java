/*
 * Describes the call that deletes a collection point by its id. Request carries only the numeric
 * id, and Response exposes the data of the reply.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class PickupSiteDeleteMtop {
    @MtopApi(api = "mtop.milavan.sms.practice.site.deletecollectionpoint", clazz = PickupSiteDeleteMtop.Response.class)
    public static class Request extends BaseRequest {

        public long id;

        /**
         * Passes the PAGE_SEND permission code to BaseRequest, as the list request does.
         */
        public Request() {
            super(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        }
    }

    public static class Response extends BaseOutDo {
        /**
         * Typed as the update call's Response.Data, which also holds a single string id.
         */
        public PickupSiteUpdateMtop.Response.Data data;

        @Override
        public PickupSiteUpdateMtop.Response.Data getData() {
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
