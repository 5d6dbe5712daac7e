/*
 * Builds the report-upload request. The constructor reads the app key, environment and ttid from
 * the MBClient singleton once, and turns the given models into the infos JSON string with Gson.
 */
package com.milavan.android.mblib.network.request;

import com.google.gson.Gson;
import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.model.put.MBPutInfoModel;
import com.milavan.android.mblib.network.response.MBPutInfoResponse;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Puts reports to MB: the reports as a JSON array, with the app key, environment and ttid.
 */
public class MBPutInfoRequest extends MBBaseRequest {

    public String appKey;
    public String env;
    public String ttid;
    public String infos;

    public MBPutInfoRequest(List<MBPutInfoModel> models) {
        API_NAME = "mtop.milavan.mb.info.put";
        MBClient client = MBClient.instance();
        appKey = client.getAppKey();
        // A null environment is sent as null. Otherwise the enum constant's declared name is sent.
        env = client.getEnv() == null ? null : client.getEnv().name();
        ttid = client.getTtid();
        // Serialized once here, so models changed afterwards do not alter the request.
        infos = new Gson().toJson(models);
    }

    @Override
    public Class<? extends BaseOutDo> getResponseClass() {
        return MBPutInfoResponse.class;
    }
}
