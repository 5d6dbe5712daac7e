/*
 * Response model whose data holds package and container codes, a scan string, a work group, a site
 * area code, a package id, a platform name, an operate time, a waybill count, a container flag and
 * a message. getData returns the stored object as is and creates no default. Callers must
 * therefore handle null when no data was set.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 未开箱派件到站
 */
public class DoPackageBatchHandoverResponse extends BaseOutDo {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String packageCode;
        private String containerCode;
        /**
         * Holds the scanned value as its own string, separate from packageCode and containerCode.
         */
        private String scan;
        private String workGroup;
        private String siteAreaCode;
        private String upPackageId;
        private String zbPlatformName;
        /**
         * Kept as a string; this class neither parses nor checks its format.
         */
        private String operateTime;
        /**
         * Primitive, so a missing count reads 0 and cannot be told apart from a real zero.
         */
        private int waybillCount;
        /**
         * Exposed through isContainer and setContainer, the usual boolean bean pair for a property
         * named container.
         */
        private boolean isContainer;
        private String msg;

        public String getContainerCode() {
            return containerCode;
        }

        public void setContainerCode(String containerCode) {
            this.containerCode = containerCode;
        }

        public boolean isContainer() {
            return isContainer;
        }

        public void setContainer(boolean container) {
            isContainer = container;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public String getScan() {
            return scan;
        }

        public void setScan(String scan) {
            this.scan = scan;
        }

        public String getUpPackageId() {
            return upPackageId;
        }

        public void setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
        }

        public String getZbPlatformName() {
            return zbPlatformName;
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
