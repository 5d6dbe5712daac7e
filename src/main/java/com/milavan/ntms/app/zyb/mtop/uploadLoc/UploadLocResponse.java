package com.milavan.ntms.app.zyb.mtop.uploadLoc;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of a location upload (driver.dolocation); callers only log that it arrived.
 */
public class UploadLocResponse extends BaseOutDo {
    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
