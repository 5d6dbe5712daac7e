/*
 * Asks for a picture URL for a waybill. waybillNo and operateType are set through setters after
 * construction.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetPicUrlResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getpicurl", clazz = GetPicUrlResponse.class)
public class GetPicUrlRequest extends BaseRequest {

	private String waybillNo;

	/**
	 * Stays 0 unless setOperateType is called.
	 */
	private int operateType;

	public GetPicUrlRequest(String RQ) {
		super(RQ);
	}

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
}
