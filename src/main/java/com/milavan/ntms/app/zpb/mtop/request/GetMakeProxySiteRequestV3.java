/*
 * Request for the collection point API, version 3, carrying a postman id and a waybill type.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetMakeProxtSiteResponseV3;

@MtopApi(api = "mtop.milavan.sms.practice.site.getcollectionpointv3", clazz = GetMakeProxtSiteResponseV3.class)
public class GetMakeProxySiteRequestV3 extends BaseRequest {

    /**
     * Stays 0 until setPostmanId is called.
     */
    private long postmanId;

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public GetMakeProxySiteRequestV3(String RQ) {
        super(RQ);
    }

    /**
     * Public field that callers assign directly, unlike postmanId, which has accessors.
     */
    public String waybillType;
}
