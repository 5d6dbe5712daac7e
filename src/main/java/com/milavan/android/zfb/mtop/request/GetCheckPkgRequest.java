/*
 * Holds an operation name, version and two flags with accessors. Its four parameters rdcId,
 * category, bpNo and warehouseRdcCode are public fields that callers assign directly, since they
 * have no getters or setters.
 */
package com.milavan.android.zfb.mtop.request;

public class GetCheckPkgRequest extends BaseRequest {
    private String API_NAME = "mtop.dms.wmphup.queryCheckPkgByBpNo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * These fields have no initializers, so rdcId and category start at 0 and the two strings at
     * null.
     */
    public long rdcId;
    public int category;
    public String bpNo;
    public String warehouseRdcCode;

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

    /**
     * The parameter has the same name as the field, so this. is needed to reach the field. Without
     * it the assignment would change only the parameter.
     */
    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
}
