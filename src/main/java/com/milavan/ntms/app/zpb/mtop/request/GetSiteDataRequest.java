/*
 * Requests site statistics for today through a generic adapter API. The constructor builds every
 * parameter, so callers only supply the business type string.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetSiteDataResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 请求站点数据
 */
@MtopApi(api = "mtop.milavan.tms.statistic.iadapterservice.adapter", clazz = GetSiteDataResponse.class)
public class GetSiteDataRequest extends BaseRequest {

    private String biz_type;
    private String client;    //来源 wireless
    private String param;     //{siteId:..., time:'yyyy-MM-dd'}

    public GetSiteDataRequest(String RQ) {
        super(RQ);

        // biz_type reuses the constructor's string, the same value passed to BaseRequest.
        biz_type = RQ;
        client = "wireless";
        // For a site id of 12, param becomes {siteId:12,time:'yyyy-MM-dd'} holding the device's
        // current local date; getDisSiteId comes from BaseRequest.
        param = "{siteId:" + getDisSiteId() + ",time:'" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + "'}";

    }

}
