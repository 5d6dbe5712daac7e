/*
 * Describes one load-by-package call as a mutable IMTOPDataObject bean. It has a fixed API name
 * and version that can still be changed through setters, and two flags that default to false. Its
 * String request parameters are session, package code, handover staff code, schedule center ID,
 * permission code and load order code. Each parameter stays null until its setter is called, and
 * no method checks that the required ones are present before the object is sent.
 */
package com.milavan.y2.android.transition.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DoLoadByPackageRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.milavan.tms.trans.handover.doLoadByPackage";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String session = null;
    /**
     * Identifies a single package, where the load-by-batch request carries a batch code in this
     * slot; the other parameters match that request field for field.
     */
    private String packageCode = null;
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

    /**
     * The parameter name differs from the field, but the value is stored in session and read back
     * through getSession.
     */
    public void setSession(String seesionid) {
        this.session = seesionid;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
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
