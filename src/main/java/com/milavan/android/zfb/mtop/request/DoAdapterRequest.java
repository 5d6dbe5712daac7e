/*
 * Names the operate endpoint for a BaseRequest and carries its payload as a string. Both flags
 * start false, and name and version can be replaced through the setters.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * Request for mtop.milavan.idms.practice.dooperate, at version 1.0 where most sibling requests use
 * 2.0.
 */
public class DoAdapterRequest extends BaseRequest{
	
	private String API_NAME = "mtop.milavan.idms.practice.dooperate";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	/**
	 * This field has no getter or setter. Callers read and assign the public field directly, and
	 * it stays null until they do.
	 */
	public  String data;// json 字符串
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
