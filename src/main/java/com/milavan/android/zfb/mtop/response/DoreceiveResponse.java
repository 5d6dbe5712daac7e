/*
 * Typed payload of one service response: the class extends the SDK's BaseOutDo and narrows getData
 * to a nested Data bean that holds four strings for a received item. Each string is stored and
 * returned unchanged through its getter and setter.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoreceiveResponse extends BaseOutDo {

    private Data data;

    /**
     * Overrides the base accessor with the covariant Data type, so callers read the fields without
     * a cast; it returns null until setData is called.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private String wayBillDir;

        public String getWayBillDir() {
            return wayBillDir;
        }

        public void setWayBillDir(String wayBillDir) {
            this.wayBillDir = wayBillDir;
        }

        private String distCp;

        public String getDistCp() {
            return distCp;
        }

        public void setDistCp(String distCp) {
            this.distCp = distCp;
        }

        private String siteNum;

        public String getSiteNum() {
            return siteNum;
        }

        public void setSiteNum(String siteNum) {
            this.siteNum = siteNum;
        }

        private String upPackageId;

        public String getUpPackageId() {
            return upPackageId;
        }

        public void setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
        }
}
}
