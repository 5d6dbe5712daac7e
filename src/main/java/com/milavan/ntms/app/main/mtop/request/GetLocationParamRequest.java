/*
 * Request for the location-parameter API named in the annotation. The caller supplies the
 * permission code to the constructor and sets postmanId separately, which stays 0 until set.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetLocationParamResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getparamete", clazz = GetLocationParamResponse.class)
public class GetLocationParamRequest extends BaseRequest {
    private long postmanId;

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public GetLocationParamRequest(String permissionCode) {
        super(permissionCode);
    }
}
