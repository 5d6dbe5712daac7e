package com.milavan.ntms.app.zpb.ispeech.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ispeech.response.SCallLimitStateResponse;

import java.util.List;

/**
 * For each receiver mobile, whether it may be called again in this business scene (false once the
 * call frequency is used up). API name: see SCallRequest.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.scall.limitstate", clazz = SCallLimitStateResponse.class, NEED_SESSION = true)
public class SCallLimitStateRequest extends BaseRequest {
    public long userId;
    public String bizScene;
    public List<String> receiverMobiles;
}
