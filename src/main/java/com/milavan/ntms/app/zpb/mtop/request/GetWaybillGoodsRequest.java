/*
 * Asks for the goods message of a single waybill. The constructor only passes its string to
 * BaseRequest, and waybillNo must be set separately.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetWaybillGoodsResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getgoodsmessage", clazz = GetWaybillGoodsResponse.class)
public class GetWaybillGoodsRequest extends BaseRequest {

	private String waybillNo;
	public GetWaybillGoodsRequest(String RQ) {
		super(RQ);
	}
	public String getWaybillNo() {
		return waybillNo;
	}
	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}
}
