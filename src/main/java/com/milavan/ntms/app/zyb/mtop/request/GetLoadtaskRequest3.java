/*
 * Queries load tasks for one stop point through the unversioned queryloadtask api, the same name
 * and version that GetLoadtaskRequest uses, with TaskResponse as the reply.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;

/**
 * 查询装车任务请求3
 * <p>
 * 根据配送点code，获取装车任务
 */

@MtopApi(clazz = TaskResponse.class, api = "mtop.milavan.tms.trans.retail.queryloadtask")
public class GetLoadtaskRequest3 extends BaseRequest {

    /**
     * 配送点code
     */
    private String stopPointCode;

    /**
     * 配送点code
     */
    public GetLoadtaskRequest3 setStopPointCode(String stopPointCode) {
        // Returns this so the call can be chained right after the constructor, as in new
        // GetLoadtaskRequest3(res).setStopPointCode(code).
        this.stopPointCode = stopPointCode;
        return this;
    }

    public GetLoadtaskRequest3(String res) {
        super(res);
    }
}
