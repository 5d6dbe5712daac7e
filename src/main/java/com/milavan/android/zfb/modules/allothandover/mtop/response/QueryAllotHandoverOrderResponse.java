/*
 * Reply of the allot handover order query, with the order's load type as a string in Data.
 * loadType100 is the only check this class makes on that string.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import java.io.Serializable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class QueryAllotHandoverOrderResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /** 装车类型 */
        private String loadType;

        /**
         * True only for the exact string "100", as in DoAllotHandoverLoadBatchResponse.
         */
        public boolean loadType100() {
            // Calling equals on the literal gives false rather than an exception when loadType is
            // null; "0100" and "100 " are also false.
            return "100".equals(loadType);
        }

        public String getLoadType() {
            return loadType;
        }

        public void setLoadType(String loadType) {
            this.loadType = loadType;
        }
    }
}
