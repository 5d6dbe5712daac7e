/*
 * Generic operate request to the practice dooperate API name at version 2.0. Instead of typed
 * fields it carries a single data string, so the caller builds the operation payload and passes it
 * in through setData.
 */
package com.milavan.android.zfb.mtop.request;

public class DmsOperateMtopParamRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.practice.dooperate";

    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * The field has no initializer, so it stays null until setData is called. Its format is not
     * checked anywhere in this class.
     */
    private String data;

    /**
     * 返回调用的api name
     *
     * @return
     */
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

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
