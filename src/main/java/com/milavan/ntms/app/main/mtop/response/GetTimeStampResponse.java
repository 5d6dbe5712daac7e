/*
 * Holds a server timestamp reply; getData returns the Data holding t typed as Object, so callers
 * must cast it.
 */
package com.milavan.ntms.app.main.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class GetTimeStampResponse extends BaseMtopResponse {

    public class Data {
        public long t;
    }

    public Data data;

    @Override
    public Object getData() {
        return data;
    }

}
