/*
 * Parsed answer to receiving a returned package by another route, holding a needConfirm flag, the
 * upper package id, carrier name, site short code and a business type text. Like
 * DoReturnDmsBackwardDispatchAgain it has no Response suffix, and callers must use the class name
 * exactly as spelled.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoReturnDmsBackwardOtherRecive extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        /**
         * Primitive boolean: false both when the answer says false and when nothing set it, so the
         * two cases cannot be told apart here.
         */
        private boolean needConfirm;

        public boolean getNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }

        private String upPackageId;

        public String getUpPackageId() {
            return upPackageId;
        }

        public void setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
        }

        private String cpName;

        public String getCpName() {
            return cpName;
        }

        public void setCpName(String cpName) {
            this.cpName = cpName;
        }

        private String siteShortCode;

        public String getSiteShortCode() {
            return siteShortCode;
        }

        public void setSiteShortCode(String siteShortCode) {
            this.siteShortCode = siteShortCode;
        }

        private String bizTypeTxt;

        public String getBizTypeTxt() {
            return bizTypeTxt;
        }

        public void setBizTypeTxt(String bizTypeTxt) {
            this.bizTypeTxt = bizTypeTxt;
        }
}
}
