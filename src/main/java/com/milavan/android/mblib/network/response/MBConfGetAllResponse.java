/*
 * Answer of the get-all config call. The entries sit two levels down, as getData().data.
 */
package com.milavan.android.mblib.network.response;

import com.milavan.android.mblib.model.config.MBConfigBean;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MBConfGetAllResponse extends BaseOutDo {

    public static class Data {
        public List<MBConfigBean> data;
    }

    private Data data;

    @Override
    public Data getData() {
        return data;
    }
}
