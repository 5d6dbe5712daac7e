/*
 * Request for the today's-data API named in the annotation. The caller supplies the permission
 * code to the constructor and sets postmanId afterwards, which stays 0 until then.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetTodayDataResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.gettodaydata", clazz = GetTodayDataResponse.class)
public class GetTodayDataRequest extends BaseRequest {
    private long postmanId;

    public GetTodayDataRequest(String permissionCode) {
        super(permissionCode);
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }
}
