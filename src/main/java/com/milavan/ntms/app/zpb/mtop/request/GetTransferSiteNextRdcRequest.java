/*
 * Binds the next-rdc API for transfer sites with no fields of its own, so only what BaseRequest
 * carries is sent.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetTransferSiteNextRdcResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.gettransfersitenextrdc", clazz = GetTransferSiteNextRdcResponse.class)
public class GetTransferSiteNextRdcRequest extends BaseRequest {

}
