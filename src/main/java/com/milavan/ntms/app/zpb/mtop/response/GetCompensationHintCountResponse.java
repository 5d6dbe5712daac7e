/*
 * Holds a single count in Data. getData returns the field unchanged, so it is null when unset.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class GetCompensationHintCountResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public int count;
    }
}
