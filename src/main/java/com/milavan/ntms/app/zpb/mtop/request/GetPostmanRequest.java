/*
 * Request for the postman API with no parameters of its own. Its string goes straight to
 * BaseRequest.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetPostmanResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getpostman", clazz = GetPostmanResponse.class)
public class GetPostmanRequest extends BaseRequest {

	public GetPostmanRequest(String RQ) {
		super(RQ);
	}

}
