/*
 * Describes one load-by-batch call as a mutable bean implementing the mtopsdk IMTOPDataObject
 * interface. The API name and version fields name the remote operation, and the two flags default
 * to false. The remaining String fields are request parameters that stay null until their setters
 * are called. A caller fills in the batch code, staff code, schedule center ID, permission code
 * and load order code before handing the object on, and nothing here checks that any of them were
 * set.
 */
package com.milavan.y2.android.transition.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DoLoadByBatchRequest implements IMTOPDataObject {

	/**
	 * API name and version start at fixed values but have public setters, so a caller can point
	 * this object at another operation.
	 */
	private String API_NAME = "mtop.milavan.tms.trans.handover.doLoadByBatch";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String session = null;
	private String batchCode = null;
	private String handoverStaffCode = null;
	private String scheduleCenterId = null;
	private String permissionCode = null;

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

	public String getBatchCode() {
		return batchCode;
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	public String getHandoverStaffCode() {
		return handoverStaffCode;
	}

	public void setHandoverStaffCode(String handoverStaffCode) {
		this.handoverStaffCode = handoverStaffCode;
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
