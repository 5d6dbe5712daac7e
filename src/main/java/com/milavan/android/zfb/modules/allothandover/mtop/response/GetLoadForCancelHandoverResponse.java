/*
 * Holds the reply to the load-for-cancel-handover query as two piece counts for the current trip.
 * getData hands back an empty Data rather than null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetLoadForCancelHandoverResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        // The Data created here stays in the field, so later setters on it change what every later
        // getData call sees.
        if(data == null){
            data = new Data();
        }
        return data;
    }

    public static class Data {
        //定义：当前车次装货到车箱的总件数
        private long scannedAmount;
        private long amount; //定义：当前车次交货中装货到车箱的总件数

        public void setScannedAmount(long scannedAmount) {
            this.scannedAmount = scannedAmount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getScannedAmount() {
            return scannedAmount;
        }

        public long getAmount() {
            return amount;
        }
    }
}
