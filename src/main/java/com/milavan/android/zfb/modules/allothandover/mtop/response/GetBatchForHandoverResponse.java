/*
 * Holds the reply to the batch-for-handover query: how many sorted pieces the batch has and how
 * many of them were already scanned.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class GetBatchForHandoverResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        // Creates and keeps an empty Data on first access while the field is null, so both counts
        // then read 0 instead of failing.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        //分拣件总数
        private long totalBox;
        //批次已扫描多少件
        private long scannedBox;

        public long getTotalBox() {
            return totalBox;
        }

        public void setTotalBox(long totalBox) {
            this.totalBox = totalBox;
        }

        public long getScannedBox() {
            return scannedBox;
        }

        public void setScannedBox(long scannedBox) {
            this.scannedBox = scannedBox;
        }
    }
}
