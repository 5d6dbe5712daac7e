/*
 * Holds a compensation status code from 0 to 3, with static helpers that test a code against each
 * value.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class GetCompensationStatusResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts at COMPENSATION_STATUS_NO_NEED (3), so a Data whose status is never assigned
         * counts as no-need.
         */
        @CompensationStatus
        public int compensationStatus = CompensationStatus.COMPENSATION_STATUS_NO_NEED;
    }

    public @interface CompensationStatus {
        int COMPENSATION_STATUS_APPLY = 0;
        int COMPENSATION_STATUS_PROCESSING = 1;
        int COMPENSATION_STATUS_COMPLETE = 2;
        int COMPENSATION_STATUS_NO_NEED = 3;
    }

    /**
     * Compares with the literal 0, which equals COMPENSATION_STATUS_APPLY. The other three helpers
     * likewise use 1, 2 and 3, so changing a constant means changing the matching helper too.
     */
    public static boolean isCompensationApply(@CompensationStatus int compensationStatus) {
        return compensationStatus == 0;
    }

    public static boolean isCompensationProcessing(@CompensationStatus int compensationStatus) {
        return compensationStatus == 1;
    }

    public static boolean isCompensationComplete(@CompensationStatus int compensationStatus) {
        return compensationStatus == 2;
    }

    public static boolean isCompensationNoNeed(@CompensationStatus int compensationStatus) {
        return compensationStatus == 3;
    }
}
