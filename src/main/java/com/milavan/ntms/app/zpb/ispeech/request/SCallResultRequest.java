package com.milavan.ntms.app.zpb.ispeech.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ispeech.response.SCallResultResponse;

/**
 * The user's smart call results of one day (yyyyMMdd). API name: see SCallRequest.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.scall.queryresult", clazz = SCallResultResponse.class, NEED_SESSION = true)
public class SCallResultRequest extends BaseRequest {
    public long userId;
    public String date;
}
