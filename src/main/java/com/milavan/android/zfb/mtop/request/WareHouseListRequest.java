/*
 * Names the warehouse RDC info query through API_NAME and carries no parameters beyond the
 * endpoint name, version and two flags, each with a plain getter and setter.
 */
package com.milavan.android.zfb.mtop.request;

public class WareHouseListRequest extends BaseRequest {
    /**
     * getAPI_NAME overrides the BaseRequest method and returns this instance's value, which
     * setAPI_NAME can replace.
     */
    private String API_NAME = "mtop.dms.wmphup.querywhrdcinfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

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
}
