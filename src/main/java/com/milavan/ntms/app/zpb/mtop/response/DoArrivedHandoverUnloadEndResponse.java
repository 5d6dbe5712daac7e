/*
 * Response model holding one transportNo string. getData replaces a missing data object with an
 * empty one, so callers see a null transportNo rather than a null data object.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoArrivedHandoverUnloadEndResponse extends BaseOutDo {

    private HandoverUnloadEndData data;

    @Override
    public HandoverUnloadEndData getData() {
        if (data == null) {
            data = new HandoverUnloadEndData();
        }
        return data;
    }

    public void setData(HandoverUnloadEndData data) {
        this.data = data;
    }

    public static class HandoverUnloadEndData {
        public String transportNo;
    }
}
