package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.dopostpicurl; the callers only check that data is there.
 */
public class DoPostPicUrlResponse extends BaseOutDo {
    private Boolean data;

    @Override
    public Boolean getData() {
        return data;
    }

    public void setData(Boolean data) {
        this.data = data;
    }
}
