package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;

/**
 * 查询运输任务请求: today's delivery task, or the one of the given day (yyyy-MM-dd) for history.
 */
@MtopApi(clazz = TaskResponse.class,
        api = "mtop.milavan.tms.trans.retail.querytranstask")
public class GetTranstaskRequest extends BaseRequest {
    private String date;

    public GetTranstaskRequest(String res) {
        super(res);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
