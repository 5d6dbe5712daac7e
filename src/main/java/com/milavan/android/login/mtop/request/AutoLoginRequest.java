/*
 * Request for the autologin API. The MtopApi annotation ties it to that API name and to
 * AutoLoginResponse, the class the reply is parsed into, and tmsProductId is its one field.
 */
package com.milavan.android.login.mtop.request;

import com.milavan.android.login.mtop.response.AutoLoginResponse;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.middleware.mtop.XMtopRequest;

@MtopApi(api = "mtop.milavan.tms.portal.autologin", clazz = AutoLoginResponse.class)
public class AutoLoginRequest extends XMtopRequest {
    private int tmsProductId;

    public int getTmsProductId() {
        return tmsProductId;
    }

    public void setTmsProductId(int tmsProductId) {
        this.tmsProductId = tmsProductId;
    }
}
