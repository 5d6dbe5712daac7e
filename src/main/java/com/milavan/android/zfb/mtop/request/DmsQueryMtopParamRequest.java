/*
 * Describes one call to the basic-query endpoint. The endpoint name, version 2.0 and two flags
 * start at fixed defaults, and the query payload is carried as a single string in data. None of
 * the fields is final, so each default can be replaced per instance through its setter.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * Request for API mtop.milavan.dms.practice.dobasicquery. The query itself goes in data.
 */
public class DmsQueryMtopParamRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.dobasicquery";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts null until setData is called; this class neither builds nor parses the string.
     */
    private String data;// json 字符串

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
