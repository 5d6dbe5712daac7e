/*
 * Binds the queryUserShipper API, version 1.0, to QueryAllotShipperResponse as its reply type.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The annotation alone ties this class to its endpoint and reply type. The constructor only
 * forwards the task name to BaseMtopRequest.
 */
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.queryUserShipper",
        VERSION = "1.0",
        clazz = QueryAllotShipperResponse.class)
@MtopProject(project = "20180729-aone2-join-tmallrock")
public class QueryAllotShipperRequest extends BaseMtopRequest {
    private String userAccount;

    public QueryAllotShipperRequest(String taskName) {
        super(taskName);
    }
}
