package com.milavan.ntms.app.zpb.ispeech.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ispeech.response.SCallGatedSwitchResponse;

/**
 * Whether smart calls are open to this user. API name: see SCallRequest.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.scall.gatedswitch", clazz = SCallGatedSwitchResponse.class, NEED_SESSION = true)
public class SCallGatedSwitchRequest extends BaseRequest {
}
