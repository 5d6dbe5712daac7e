/*
 * Describes the call that fetches a postman's collection points for a site, filtered by a type
 * string, and returns them as a list of PickupSiteDataBean in Response.data.result.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.gp.site.model.data.PickupSiteDataBean;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class PickupSiteListMtop {
    @MtopApi(api = "mtop.milavan.sms.practice.site.collectionpoints.get", clazz = Response.class)
    public static class Request extends BaseRequest {
        public long postmanId;
        public long siteId;
        public String type;

        public Request() {
            super(PermissionManager.PermissionDef.PAGE_SEND.getCode());
        }
    }

    public static class Response extends BaseOutDo {
        public DataBean data;

        /**
         * Declared to return Object, so a caller reaches the DataBean only through a cast or by
         * reading the data field directly.
         */
        @Override
        public Object getData() {
            return data;
        }

        public static class DataBean {
            public List<PickupSiteDataBean> result;
        }
    }
}
