/*
 * Request for the driver getcauselist api, answered by GetCauseListResponse; it adds no fields,
 * and its only code passes res to the BaseRequest constructor.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.GetCauseListResponse;

/**
 *  获得理由列表
 */
@MtopApi(clazz=GetCauseListResponse.class,
        api="mtop.milavan.tms.trans.driver.getcauselist")
public class GetCauseListRequest extends BaseRequest {
    public GetCauseListRequest(String res) {
        super(res);
    }
}
