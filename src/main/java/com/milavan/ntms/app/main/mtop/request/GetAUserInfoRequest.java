/*
 * Session-user request that shares its API name with MtopGetRPInfo.Request but maps the reply to
 * GetAUserInfoResponse.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetAUserInfoResponse;

@MtopApi(api = "mtop.milavan.cboss.cnuser.session.getuser", clazz = GetAUserInfoResponse.class)
public class GetAUserInfoRequest extends BaseRequest {
    public String sessionId;
}
