/*
 * Carries the reply of a batch pick request as one DataBean inside a BaseOutDo subclass. DataBean
 * is a plain holder for the reply's message, operate time, package code, scan value, platform
 * name, waybill count and work group. Values are stored and returned exactly as given, with no
 * checks or conversions.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoPackageBatchPickResponse extends BaseOutDo {

    private DataBean data;

    /**
     * Returns the field as it is, so this is null until setData is called or a deserializer fills
     * it. Unlike several other responses in this package, it does not create an empty DataBean.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String msg;
        private String operateTime;
        private String packageCode;
        private String scan;
        private String zbPlatformName;
        /**
         * A primitive int, so it reads 0 when the reply never sets it.
         */
        private int waybillCount;
        private String workGroup;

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

        public String getZbPlatformName() {
            return zbPlatformName;
        }

        public void setZbPlatformName(String zbPlatformName) {
            this.zbPlatformName = zbPlatformName;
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
