/*
 * Response to cancelling an unload. Its getter and setter are typed to
 * UnLoadCheckLoadIdResponse.Data, so it carries that class's package, weight, volume, driver and
 * vehicle fields, while its own nested Data declares none.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class UnLoadCancelDoResponse extends BaseOutDo {

    private UnLoadCheckLoadIdResponse.Data data;

    @Override
    public UnLoadCheckLoadIdResponse.Data getData() {
        return data;
    }

    public void setData(UnLoadCheckLoadIdResponse.Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    }
}
