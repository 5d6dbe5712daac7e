/*
 * Describes the server call that ignores an address, binding Request to its API name and Response
 * type. Unlike the list and correct calls, it sets NEED_SESSION to true.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopUnRealtimeIgnore {
    @MtopApi(api = "mtop.milavan.tms.wireless.facade.gis.ignoreAddress", clazz = MtopUnRealtimeIgnore.Response.class,
            NEED_SESSION = true)
    public static class Request extends BaseRequest {
        public String correctAddress; //更正地址
        public long postmanId; //快递员id
    }

    public static class Response  extends BaseOutDo {
        public DataBean data;

        @Override
        public Object getData() {
            // Creates an empty holder on first use, so getData never returns null.
            if (data == null) {
                data = new DataBean();
            }
            return data;
        }

        public static class DataBean {
            /**
             * The reply list is typed as RealtimeItemData itself rather than as a separate bean
             * class.
             */
            public List<RealtimeItemData> result;
        }
    }
}
