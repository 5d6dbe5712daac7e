/*
 * Request for the newlogin API, whose reply is parsed into AutoLoginResponse; appkey, lang and
 * seesionid are public fields set directly.
 */
package com.milavan.android.login.mtop.request;

import com.milavan.android.login.mtop.response.AutoLoginResponse;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.portal.newlogin",clazz = AutoLoginResponse.class)
public class CN2TMSLoginRequest extends BaseRequest {
    public String appkey;
    public String lang;
    public String seesionid;
}
