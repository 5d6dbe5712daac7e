/*
 * Wraps the site.zb.operate reply, and getData().getSiteAreaCode() gives the area code. The Data
 * level may still be null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.zb.operate: the site area code spoken after a successful scan.
 */
public class ZbOperateResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Plain text as sent. Nothing here checks that it is non-empty before it is spoken.
         */
        private String siteAreaCode;

        public String getSiteAreaCode() {
            return siteAreaCode;
        }

        public void setSiteAreaCode(String siteAreaCode) {
            this.siteAreaCode = siteAreaCode;
        }
    }
}
