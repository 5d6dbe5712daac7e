/*
 * Describes a login call as an IMTOPDataObject bean with a fixed API name and version, two flags
 * that default to false, and two String parameters, seesionid and appkey, both null until set.
 */
package com.milavan.y2.android.transition.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MilavanTmsUserLoginRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.milavan.tms.portal.newlogin";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	/**
	 * Unlike the other request beans, this field is named seesionid with matching getSeesionid and
	 * setSeesionid accessors, so code that expects getSession will not find it here.
	 */
	private String seesionid = null;
	private String appkey = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String apiName) {
		this.API_NAME = apiName;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String version) {
		this.VERSION = version;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean needEcode) {
		this.NEED_ECODE = needEcode;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean needSession) {
		this.NEED_SESSION = needSession;
	}

	public String getSeesionid() {
		return seesionid;
	}

	public void setSeesionid(String seesionid) {
		this.seesionid = seesionid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
}
