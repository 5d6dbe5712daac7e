/*
 * Holds the container-code lookup reply in three nested levels: the reply's DataBean wraps one
 * ResultBean, which is read as getData().getResult(). ResultBean links a scanned container code to
 * its package code, its waybill count, its flow and its site area code. It only stores these
 * values and checks none of them.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of mtop.milavan.sms.practice.site.package.getinfobycontainercode: the package a container
 * code stands for, with its waybill count, work group (flow) and site area.
 */
public class GetInfoByContainerCodeResponse extends BaseOutDo {
    private DataBean data;

    /**
     * Overrides the base getData with a narrower return type, as the other replies do, even though
     * the annotation is missing here.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so the route to any package detail can stop at this step.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }
    }

    public static class ResultBean {
        private String containerCode;
        private String packageCode;
        /**
         * Because this is a primitive, an unset count reads 0 and can't be told apart from a real
         * count of zero.
         */
        private int waybillCount;
        private String flow;
        private String siteAreaCode;

        public String getContainerCode() {
            return containerCode;
        }

        public void setContainerCode(String containerCode) {
            this.containerCode = containerCode;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public int getWaybillCount() {
            return waybillCount;
        }

        public void setWaybillCount(int waybillCount) {
            this.waybillCount = waybillCount;
        }

        public String getFlow() {
            return flow;
        }

        public void setFlow(String flow) {
            this.flow = flow;
        }

        public String getSiteAreaCode() {
            return siteAreaCode;
        }

        public void setSiteAreaCode(String siteAreaCode) {
            this.siteAreaCode = siteAreaCode;
        }
    }
}
