/*
 * Wraps the trunk dispatch reply; getData never returns null, and a missing payload gives a
 * TrunkDepatch whose result is false.
 */
package com.milavan.ntms.app.zyb.mtop.response.trunk;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoTrunkDepatchResponse extends BaseOutDo {
    private TrunkDepatch data;

    @Override
    public TrunkDepatch getData() {
        if (data == null) {
            data = new TrunkDepatch();
        }
        return data;
    }

    public static class TrunkDepatch {
        public boolean result;
    }
}
