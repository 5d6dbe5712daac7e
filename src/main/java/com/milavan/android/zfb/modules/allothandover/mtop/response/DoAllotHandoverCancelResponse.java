/*
 * Reply of the allot handover cancel call. Its Data payload carries amount and scannedAmount as
 * the strings received. getData overrides the base getter with the narrower Data type, so callers
 * need no cast.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import java.io.Serializable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverCancelResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Neither count is parsed here: a field that is absent stays null, and a caller that needs a
     * number must parse it.
     */
    public static class Data implements Serializable {
    
        private String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        private String scannedAmount;

        public String getScannedAmount() {
            return scannedAmount;
        }

        public void setScannedAmount(String scannedAmount) {
            this.scannedAmount = scannedAmount;
        }
}
}
