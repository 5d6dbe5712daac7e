package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.model.CustomSiteModelV2;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.getcollectionpointv3: the sign places (types with their collection points) in
 * data.result.
 */
public class GetMakeProxtSiteResponseV3 extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public List<CustomSiteModelV2> result;
    }
}
