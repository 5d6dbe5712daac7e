package com.milavan.ntms.app.zpb.fragment.transfer.response;

import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.getdestinationsitebyname: the destination sites whose names match the search.
 */
public class GetdestinationsitebynameResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public List<BaseBean> result;
    }
}
