/*
 * Reply of the allot handover unload submit call. Data has no fields, so the payload shows only
 * whether data is present.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import java.io.Serializable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverUnloadSubmitResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    }
}
