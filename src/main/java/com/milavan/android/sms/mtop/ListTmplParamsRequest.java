package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 获取短信模版参数配置
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smsconttmpl.listtmplparams", clazz = ListTmplParamsResponse.class, VERSION = "1.1", NEED_SESSION = true)
public class ListTmplParamsRequest extends BaseRequest {

}
