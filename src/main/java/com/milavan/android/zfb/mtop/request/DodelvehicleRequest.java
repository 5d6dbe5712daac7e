/*
 * Holds a num string and a confirm flag for the call named by API_NAME at version "2.0". Unlike
 * most requests in this package, it also overrides the session, permissionCode and distCenterId
 * accessors of BaseRequest. Each of those overrides reads or writes the inherited field directly,
 * with no extra logic.
 */
package com.milavan.android.zfb.mtop.request;

public class DodelvehicleRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.vehicle.dodelvehicle";
    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String num = null;
    /**
     * A primitive, so it defaults to false and the request carries an explicit false until
     * setConfirm(true) is called.
     */
    private boolean confirm = false;

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * These overrides use the fields session, permissionCode and distCenterId declared in
     * BaseRequest, so those fields must stay visible to this subclass; making them private there
     * would stop this class compiling.
     */
    @Override
    public String getSession() {
        return session;
    }

    @Override
    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String getPermissionCode() {
        return permissionCode;
    }

    @Override
    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    @Override
    public long getDistCenterId() {
        return distCenterId;
    }

    @Override
    public void setDistCenterId(long distCenterId) {
        this.distCenterId = distCenterId;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
}
