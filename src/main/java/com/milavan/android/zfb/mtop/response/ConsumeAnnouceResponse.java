package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer to marking an announcement read; its data is not used.
 */
public class ConsumeAnnouceResponse extends BaseOutDo {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
