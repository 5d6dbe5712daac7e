/*
 * Holds a reply with a success flag, a set of integer counts and a set of decimal amounts. getData
 * returns the Data, or null until setData is called. Data has plain getters and void setters and
 * does no checks or arithmetic of its own.
 */
package com.milavan.ntms.app.main.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTodayDataResponse extends BaseOutDo {
    private Data data;
    @Override
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing GetTodayDataResponse.
     */
    public class  Data {
        /**
         * succ is false by default, so a Data built without it reads as not successful.
         */
        private boolean succ;
        /**
         * Counts default to 0, so a count missing from the reply cannot be told apart from a real
         * zero.
         */
        private int totalCount;
        private int notSendNum;
        private int delayNum;
        private int rejectNum;
        private int errorSiteNum;
        private int interceptNum;
        private int pickupSuccNum;
        private int pickupFailNum;
        private int changeSuccNum;
        private int changeFailNum;
        /**
         * These five values are doubles, so adding them can leave rounding error: 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double cashCount;
        private double cashNum;
        private double posNum;
        private double otherNum;
        private double refundMount;

        public boolean isSucc() {
            return succ;
        }

        /**
         * No setter here validates its input; negative counts or amounts are stored as given.
         */
        public void setSucc(boolean succ) {
            this.succ = succ;
        }

        /**
         * totalCount is stored on its own; nothing here checks it against the other counts.
         */
        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getNotSendNum() {
            return notSendNum;
        }

        public void setNotSendNum(int notSendNum) {
            this.notSendNum = notSendNum;
        }

        public int getDelayNum() {
            return delayNum;
        }

        public void setDelayNum(int delayNum) {
            this.delayNum = delayNum;
        }

        public int getRejectNum() {
            return rejectNum;
        }

        public void setRejectNum(int rejectNum) {
            this.rejectNum = rejectNum;
        }

        public int getErrorSiteNum() {
            return errorSiteNum;
        }

        public void setErrorSiteNum(int errorSiteNum) {
            this.errorSiteNum = errorSiteNum;
        }

        public int getInterceptNum() {
            return interceptNum;
        }

        public void setInterceptNum(int interceptNum) {
            this.interceptNum = interceptNum;
        }

        public int getPickupSuccNum() {
            return pickupSuccNum;
        }

        public void setPickupSuccNum(int pickupSuccNum) {
            this.pickupSuccNum = pickupSuccNum;
        }

        public int getPickupFailNum() {
            return pickupFailNum;
        }

        public void setPickupFailNum(int pickupFailNum) {
            this.pickupFailNum = pickupFailNum;
        }

        public int getChangeSuccNum() {
            return changeSuccNum;
        }

        public void setChangeSuccNum(int changeSuccNum) {
            this.changeSuccNum = changeSuccNum;
        }

        public int getChangeFailNum() {
            return changeFailNum;
        }

        public void setChangeFailNum(int changeFailNum) {
            this.changeFailNum = changeFailNum;
        }

        public double getCashCount() {
            return cashCount;
        }

        public void setCashCount(double cashCount) {
            this.cashCount = cashCount;
        }

        public double getCashNum() {
            return cashNum;
        }

        public void setCashNum(double cashNum) {
            this.cashNum = cashNum;
        }

        public double getPosNum() {
            return posNum;
        }

        public void setPosNum(double posNum) {
            this.posNum = posNum;
        }

        public double getOtherNum() {
            return otherNum;
        }

        public void setOtherNum(double otherNum) {
            this.otherNum = otherNum;
        }

        public double getRefundMount() {
            return refundMount;
        }

        public void setRefundMount(double refundMount) {
            this.refundMount = refundMount;
        }
    }
}
