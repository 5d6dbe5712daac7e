/*
 * Request with no fields for the common timestamp API. It builds on BaseMtopRequest, whereas every
 * other request in this package extends BaseRequest.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetTimeStampResponse;

@MtopApi(api = "mtop.common.getTimestamp", clazz = GetTimeStampResponse.class)
public class GetTimeStampRequest extends BaseMtopRequest {
}
