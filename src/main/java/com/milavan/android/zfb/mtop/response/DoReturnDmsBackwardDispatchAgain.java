/*
 * Parsed answer to dispatching a returned package again: besides the upper package id, carrier
 * name and site short code shared with the other backward return answers, it carries a site short
 * name, a needConfirm flag and a message. The class name has no Response suffix, unlike most
 * answer classes in the package.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoReturnDmsBackwardDispatchAgain extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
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

        private String siteShortName;

        public String getSiteShortName() {
            return siteShortName;
        }

        public void setSiteShortName(String siteShortName) {
            this.siteShortName = siteShortName;
        }

        private String siteShortCode;

        public String getSiteShortCode() {
            return siteShortCode;
        }

        public void setSiteShortCode(String siteShortCode) {
            this.siteShortCode = siteShortCode;
        }

        /**
         * A primitive boolean, so an answer that never sets it reads as false, the same as an
         * explicit false.
         */
        private boolean needConfirm;

        public boolean getNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }

        /**
         * Free text from the answer, null when absent.
         */
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
}
}
