/*
 * Holds the reply to the alterBlockedMsg call. getData gives a Data whose own data is a Result
 * with a detail message and a needBlocked value; nothing is created lazily, so each level may be
 * null.
 */
package com.milavan.ntms.app.main.mtop.response;

import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The annotation pairs this API name with this class as its response type.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.api.quotation.alterBlockedMsg",clazz = AlterBlockedMsgResponse.class)
public class AlterBlockedMsgResponse  extends BaseOutDo {
    private Data data;
    @Override
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    public class  Result {
        private String detailMsg;
        /**
         * Kept as a String, not a boolean, so callers compare its text.
         */
        private String needBlocked;

        public String getDetailMsg() {
            return detailMsg;
        }

        public void setDetailMsg(String detailMsg) {
            this.detailMsg = detailMsg;
        }

        public String getNeedBlocked() {
            return needBlocked;
        }

        public void setNeedBlocked(String needBlocked) {
            this.needBlocked = needBlocked;
        }
    }

    public class Data {
        private  Result data;


        public Result getData() {
            return data;
        }

        /**
         * Returns this so calls can chain, unlike the outer setData, which returns nothing.
         */
        public Data setData(Result data) {
            this.data = data;
            return this;
        }
    }
}
