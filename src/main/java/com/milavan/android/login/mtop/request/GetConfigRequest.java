/*
 * Request for the getconfig API, with the reply parsed into GetConfigResponse; it carries a
 * postmanId next to the versionCode the constructor passes up to BaseRequest.
 */
package com.milavan.android.login.mtop.request;

import com.milavan.android.login.mtop.response.GetConfigResponse;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.sms.practice.site.getconfig", clazz = GetConfigResponse.class)
public class GetConfigRequest extends BaseRequest {

    private long postmanId;

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public GetConfigRequest(String versionCode) {
        super(versionCode);
    }
}
