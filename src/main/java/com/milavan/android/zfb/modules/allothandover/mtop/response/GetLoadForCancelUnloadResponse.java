/*
 * Carries the reply to the load-for-cancel-unload query: a total amount and a scanned amount, both
 * 0 until set.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetLoadForCancelUnloadResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        // Never returns null. If no Data was set, a new one is stored and returned, and its counts
        // read 0 until a setter changes them.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        private long amount;
        private long scannedAmount;

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getAmount() {
            return amount;
        }

        public void setScannedAmount(long scannedAmount) {
            this.scannedAmount = scannedAmount;
        }

        public long getScannedAmount() {
            return scannedAmount;
        }
    }
}
