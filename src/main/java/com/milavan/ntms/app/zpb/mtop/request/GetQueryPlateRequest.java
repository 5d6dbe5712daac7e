/*
 * Request for the plate query API with no fields of its own. The constructor only forwards its
 * string to BaseRequest.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetQueryPlateResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getqueryplate", clazz = GetQueryPlateResponse.class)
public class GetQueryPlateRequest extends BaseRequest {

	public GetQueryPlateRequest(String RQ) {
		super(RQ);
	}
}
