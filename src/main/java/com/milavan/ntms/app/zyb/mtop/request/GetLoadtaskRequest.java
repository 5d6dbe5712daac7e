/*
 * Queries load tasks through the queryloadtask api with TaskResponse as the reply; it adds no
 * parameters, and GetLoadtaskRequest2 and GetLoadtaskRequest3 use the same api name.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;

/**
 * 查询装车任务请求
 */

@MtopApi(clazz=TaskResponse.class,
        api="mtop.milavan.tms.trans.retail.queryloadtask")
public class GetLoadtaskRequest extends BaseRequest {

    public GetLoadtaskRequest(String res) {
        super(res);
    }
}
