/*
 * Describes the MTOP call that fetches the current pickup code for a postman id, returned as
 * DataBean.result. ShelvesChoosePresenter reads response.data.result directly in onNext and treats
 * a null anywhere on that path as no update.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShelvesFetchPickupCode {
    @MtopApi(
            api = "mtop.milavan.sms.practice.site.fetchpickupcode",
            clazz = Response.class)
    public static class Request extends BaseRequest {
        public Request(String workerId) {
            super(workerId);
        }

        public String postmanId;
    }

    public static class Response extends BaseOutDo {
        public DataBean data;

        @Override
        public Object getData() {
            // The fallback DataBean is built only for this call. The field data itself stays null,
            // which is why code that reads data directly still checks it.
            return data == null ? new DataBean() : data;
        }

        @Override public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class DataBean {
            public String result;

            @Override public String toString() {
                return "DataBean{" +
                        "result='" + result + '\'' +
                        '}';
            }
        }
    }

}
