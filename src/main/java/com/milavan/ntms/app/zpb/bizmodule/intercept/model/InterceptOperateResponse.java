package com.milavan.ntms.app.zpb.bizmodule.intercept.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of mtop.milavan.sms.practice.site.interception.operate. The page only checks that data is
 * there: a reply with data means the waybill was intercepted.
 */
public class InterceptOperateResponse extends BaseOutDo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
