/*
 * Looks up information by container code. The reply is parsed into GetInfoByContainerCodeResponse.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetInfoByContainerCodeResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.package.getinfobycontainercode", clazz = GetInfoByContainerCodeResponse.class)
public class GetInfoByContainerCodeRequest extends BaseRequest {
    /**
     * The code argument goes to BaseRequest, not to containerCode, which must be set separately
     * through setContainerCode.
     */
    public GetInfoByContainerCodeRequest(String code) {
        super(code);
    }

    private String containerCode;

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }
}
