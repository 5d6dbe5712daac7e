/*
 * Describes a handover check call for one number. Endpoint name and version 1.0 are preset with
 * private accessors, while the four payload fields are public and have no accessors.
 */
package com.milavan.android.zfb.mtop.request;

public class DoDepartHandoverRequest extends BaseRequest{

	private String API_NAME = "mtop.dms.wmphup.handoverCheckPkgByBpNo";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	
	public String bpNo;
	public String warehouseRdcCode;
	/**
	 * A primitive long, so it is 0 until assigned, unlike the nullable Long rdcId of
	 * DmsOperateParamRequest.
	 */
	public long rdcId; // 仓库Id
	/**
	 * Starts at 0 when never assigned, as do all primitive int fields.
	 */
	public int category;

	@Override
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
}
