/*
 * Request for the code list API with no parameters of its own. The constructor only forwards its
 * string to BaseRequest.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetCrowdsourcingResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getzbcpcodelist", clazz = GetCrowdsourcingResponse.class)
public class GetCrowdsourcingRequest extends BaseRequest {

	public GetCrowdsourcingRequest(String RQ) {
		super(RQ);
	}
}
