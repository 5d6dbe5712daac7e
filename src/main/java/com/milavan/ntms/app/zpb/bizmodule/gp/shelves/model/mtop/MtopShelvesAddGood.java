/*
 * Describes the MTOP call that puts a package onto a storage rack. Request passes the worker id to
 * BaseRequest and adds the package, carrier, rack code, up type and receiver mobile fields. The
 * @MtopApi annotation ties the API name to Response, which parses the returned sequence number.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShelvesAddGood {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.doputonstoragerack",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public String upPackageId;
        public String cpCode;
        public String storageRackCode; //货架编码
        public int upType;
        public String receiverMobile;
    }

    public static class Response extends BaseOutDo {
        public DataBean data;

        @Override
        public Object getData() {
            // Never returns null: a missing body yields an empty DataBean whose seqNum is null.
            return data == null ? new DataBean() : data;
        }

        @Override public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class DataBean {
            public String seqNum;
        }
    }

}
