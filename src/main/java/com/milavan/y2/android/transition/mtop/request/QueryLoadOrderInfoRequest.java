/*
 * Describes a get-load-order-info call as an IMTOPDataObject bean keyed by loadOrderCode, together
 * with the schedule center ID, permission code and session, all null until set. It carries no
 * staff or batch code, so only the load order, its schedule center and the permission reach the
 * call. The API name and version start fixed but stay settable.
 */
package com.milavan.y2.android.transition.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryLoadOrderInfoRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.milavan.tms.trans.handover.getLoadOrderInfo";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String session = null;
	private String scheduleCenterId = null;
	private String permissionCode = null;

	/**
	 * Null by default; the getter returns it unchanged, with no check for an empty or missing
	 * code.
	 */
	private String loadOrderCode = null;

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

	public String getSession() {
		return session;
	}

	public void setSession(String seesionid) {
		this.session = seesionid;
	}

	public String getScheduleCenterId() {
		return scheduleCenterId;
	}

	public void setScheduleCenterId(String scheduleCenterId) {
		this.scheduleCenterId = scheduleCenterId;
	}

	public String getPermissionCode() {
		return permissionCode;
	}

	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	public String getLoadOrderCode() {
		return loadOrderCode;
	}

	public void setLoadOrderCode(String loadOrderCode) {
		this.loadOrderCode = loadOrderCode;
	}
}
