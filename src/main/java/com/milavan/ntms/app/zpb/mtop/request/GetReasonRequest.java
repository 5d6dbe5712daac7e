/*
 * Request for the reason list API, filtered by fbStatus and a waybill type.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetReasonResponse;

/**
 * The annotation pins this API to version 1.1.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.getreason", VERSION = "1.1", clazz = GetReasonResponse.class)
public class GetReasonRequest extends BaseRequest {

	/**
	 * Stays 0 unless setFbStatus is called.
	 */
	private int fbStatus;

	public GetReasonRequest(String RQ) {
		super(RQ);
	}

	public int getFbStatus() {
		return fbStatus;
	}

	public void setFbStatus(int fbStatus) {
		this.fbStatus = fbStatus;
	}

	public String waybillType;
}
