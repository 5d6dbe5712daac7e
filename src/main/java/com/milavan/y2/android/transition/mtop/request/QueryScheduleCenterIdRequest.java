/*
 * Describes a scan-load-order call as an IMTOPDataObject bean. It sends a load order code with the
 * handover staff CP code, staff code, permission code and session, all null until set. No schedule
 * center ID is sent, while the load-order-info, load-by-batch, load-by-package and unoutbound-list
 * requests all take one. The API name and version start fixed but have public setters.
 */
package com.milavan.y2.android.transition.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryScheduleCenterIdRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.milavan.tms.trans.handover.doScanLoadOrder";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String session = null;
	/**
	 * Only this request carries handoverStaffCpCode alongside handoverStaffCode.
	 */
	private String handoverStaffCpCode = null;
	private String handoverStaffCode = null;
	private String permissionCode = null;
	private String loadOrderCode = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * Setters here take parameters named like the fields, so the this. prefix is what writes to
	 * the field rather than to the parameter.
	 */
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getHandoverStaffCpCode() {
		return handoverStaffCpCode;
	}

	public void setHandoverStaffCpCode(String handoverStaffCpCode) {
		this.handoverStaffCpCode = handoverStaffCpCode;
	}

	public String getHandoverStaffCode() {
		return handoverStaffCode;
	}

	public void setHandoverStaffCode(String handoverStaffCode) {
		this.handoverStaffCode = handoverStaffCode;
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
