/*
 * Fetches information about a batch task for arrival or adding waybills. The task is identified by
 * reqNo, which starts null and is filled through setReqNo.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse;

/**
 * 网批到站/加运单 获取批量任务信息
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.batch.task.info.get", clazz = MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse.class)
public class MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest extends BaseRequest {
    private String reqNo = null;// 批量任务单号

    public MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest(String RQ) {
        super(RQ);
    }

    public String getReqNo() {
        return reqNo;
    }

    public void setReqNo(String reqNo) {
        this.reqNo = reqNo;
    }
}
