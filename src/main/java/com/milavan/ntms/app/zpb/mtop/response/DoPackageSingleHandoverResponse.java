/*
 * Carries the reply of a single-package handover as one DataBean inside a BaseOutDo subclass.
 * DataBean holds nine fields: the package fields of DoPackageResponse.DataBean without
 * containerCode and isContainer. Its accessors copy values in and out with no checks.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoPackageSingleHandoverResponse extends BaseOutDo {
    private DataBean data;

    /**
     * Returns the stored bean as it is, so it is null until setData runs or the body is mapped.
     * There is no fallback empty bean.
     */
    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * No order of setter calls is needed, because each setter overwrites only its own field.
     */
    public static class DataBean {
        private String msg;
        /**
         * A String whose format is whatever the reply sends, since nothing here parses it.
         */
        private String operateTime;
        private String packageCode;
        private String scan;
        private String upPackageId;
        private String zbPlatformName;
        private String siteAreaCode;
        /**
         * A primitive int, so a reply without this value leaves it at 0.
         */
        private int waybillCount;
        private String workGroup;

        public String getMsg() {
            return this.msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOperateTime() {
            return this.operateTime;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public String getPackageCode() {
            return this.packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public String getScan() {
            return this.scan;
        }

        public void setScan(String scan) {
            this.scan = scan;
        }

        public String getUpPackageId() {
            return this.upPackageId;
        }

        public void setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
        }

        public String getZbPlatformName() {
            return this.zbPlatformName;
        }

        public void setZbPlatformName(String zbPlatformName) {
            this.zbPlatformName = zbPlatformName;
        }

        public String getSiteAreaCode() {
            return siteAreaCode;
        }

        public void setSiteAreaCode(String siteAreaCode) {
            this.siteAreaCode = siteAreaCode;
        }

        public int getWaybillCount() {
            return waybillCount;
        }

        public void setWaybillCount(int waybillCount) {
            this.waybillCount = waybillCount;
        }

        public String getWorkGroup() {
            return workGroup;
        }

        public void setWorkGroup(String workGroup) {
            this.workGroup = workGroup;
        }
    }
}
