/*
 * Reports arrival at a site for a whole batch. gis and batchNo both start null and are filled
 * through their setters before sending.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteBatchDoarrivedResponse;

/**
 * 网批到站
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.batch.doarrived", clazz = MtopMilavanSmsPracticeSiteBatchDoarrivedResponse.class)
public class MtopMilavanSmsPracticeSiteBatchDoarrivedRequest extends BaseRequest {
    /**
     * Sent as null if setGis is never called.
     */
    private String gis = null;
    private String batchNo = null;

    public MtopMilavanSmsPracticeSiteBatchDoarrivedRequest(String RQ) {
        super(RQ);
    }

    public String getGis() {
        return gis;
    }

    public void setGis(String gis) {
        this.gis = gis;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
