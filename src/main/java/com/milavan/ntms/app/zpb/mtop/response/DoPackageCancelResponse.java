/*
 * Carries the reply of a package cancel request as one DataBean inside a BaseOutDo subclass.
 * DataBean has the same eleven fields as DoPackageResponse.DataBean but is a separate class, so a
 * field added to one does not appear in the other. Values are stored and returned unchanged, and
 * nothing is validated.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoPackageCancelResponse extends BaseOutDo {
    private DataBean data;

    /**
     * Returns the stored bean, which stays null until setData runs or a deserializer fills it, so
     * callers must check for null before reading fields.
     */
    public DataBean getData() {
        return this.data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String containerCode;
        /**
         * The field is named isContainer, while its accessors are isContainer() and
         * setContainer(), which JavaBeans conventions read as a property called container. A
         * mapper that works by field name and one that works through accessors therefore see
         * different names. The field defaults to false.
         */
        private boolean isContainer;
        private String msg;
        private String operateTime;
        private String packageCode;
        private String scan;
        private String upPackageId;
        private String zbPlatformName;
        private String siteAreaCode;
        /**
         * A primitive int, so an unset count reads 0 rather than null.
         */
        private int waybillCount;
        private String workGroup;

        public String getContainerCode() {
            return this.containerCode;
        }

        public void setContainerCode(String containerCode) {
            this.containerCode = containerCode;
        }

        public boolean isContainer() {
            return this.isContainer;
        }

        public void setContainer(boolean container) {
            this.isContainer = container;
        }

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
