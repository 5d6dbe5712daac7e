/*
 * Queries a single load order through version 2.0 of the queryloadtask api, whose reply is
 * TaskResponse like the unversioned form. Its only parameter, loadOrderCode, is set after
 * construction with res.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;

/**
 * 查询装车单请求
 */

@MtopApi(clazz=TaskResponse.class,
         api="mtop.milavan.tms.trans.retail.queryloadtask",
         VERSION = "2.0")
public class GetLoadtaskRequest2 extends BaseRequest {

    /**
     * Null until setLoadOrderCode is called.
     */
    private String loadOrderCode;

    public GetLoadtaskRequest2(String res) {
        super(res);
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }
}
