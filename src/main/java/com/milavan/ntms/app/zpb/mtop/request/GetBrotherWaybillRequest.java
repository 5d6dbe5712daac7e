/*
 * Asks for the waybill numbers related to one waybill. The request carries only waybillNo, and the
 * nested response returns the list. NEED_SESSION = true in the annotation marks the call as
 * needing a logged-in session.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Related waybill numbers of one waybill (the track search and the waybill choice list).
 */
@MtopApi(api = "mtop.milavan.tms.waybill.getBrotherWaybill", clazz = GetBrotherWaybillRequest.GetBrotherWaybillResponse.class, NEED_SESSION = true)
public class GetBrotherWaybillRequest extends BaseRequest {
    private String waybillNo;

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    /**
     * Nested here so the annotation can name it as the answer class; getData narrows the return
     * type to Data.
     */
    public static class GetBrotherWaybillResponse extends BaseOutDo {
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        /**
         * Holds the related numbers; it stays null when the answer has no result.
         */
        private List<String> result;

        public List<String> getResult() {
            return result;
        }

        public void setResult(List<String> result) {
            this.result = result;
        }
    }
}
