/*
 * Carries a reply whose payload is a single boolean flag; getData returns the nested holder with
 * its own type, so callers read result without casting, and it stays null until setData is called.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class HandoverWhitelistResponse extends BaseMtopResponse {
    public static class HandoverWhitelistData {
        public boolean result;
    }

    private HandoverWhitelistData data;

    @Override
    public HandoverWhitelistData getData() {
        return data;
    }

    public void setData(HandoverWhitelistData data) {
        this.data = data;
    }
}
