/*
 * Answer of the report upload. Its data is kept untyped, as Object.
 */
package com.milavan.android.mblib.network.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class MBPutInfoResponse extends BaseOutDo {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }
}
