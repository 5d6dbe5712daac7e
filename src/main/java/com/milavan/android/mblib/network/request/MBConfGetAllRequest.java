package com.milavan.android.mblib.network.request;

import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.network.response.MBConfGetAllResponse;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Fetches all remote config entries of the app.
 */
public class MBConfGetAllRequest extends MBBaseRequest {

    /** the app the entries are kept for */
    public String appKey;

    public MBConfGetAllRequest() {
        API_NAME = "mtop.milavan.mb.conf.getall";
        appKey = MBClient.instance().getAppKey();
    }

    @Override
    public Class<? extends BaseOutDo> getResponseClass() {
        return MBConfGetAllResponse.class;
    }
}
