package com.milavan.ntms.app.zpb.ispeech.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ispeech.response.SCallBillResponse;

/**
 * The user's smart call bill of one month (yyyyMM). API name: see SCallRequest.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.scall.bill", clazz = SCallBillResponse.class, NEED_SESSION = true)
public class SCallBillRequest extends BaseRequest {
    public long userId;
    public String date;
}
