/*
 * Wraps the trunk arrival reply; getData creates an empty TrunkArrival on first read, so a missing
 * payload reads as result false, not null.
 */
package com.milavan.ntms.app.zyb.mtop.response.trunk;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoTrunkArrivalResponse extends BaseOutDo {
    private TrunkArrival data;

    @Override
    public DoTrunkArrivalResponse.TrunkArrival getData() {
        if (data == null) {
            data = new TrunkArrival();
        }
        return data;
    }

    public static class TrunkArrival {
        public boolean result;
    }
}
