/*
 * Holds the request settings shared by every request class here: API name, version (default "1.0")
 * and two flags, NEED_ECODE and NEED_SESSION, both false by default. Each subclass declares its
 * own public API_NAME field, which hides this one rather than overriding it. As a result,
 * getAPI_NAME and setAPI_NAME here read and write only this class's field.
 */
package com.milavan.loginsdk.network.request;

public class MTopCNBaseData {
    public String VERSION = "1.0";

    /**
     * No initializer, so this stays null unless set through setAPI_NAME or direct assignment.
     */
    public String API_NAME;

    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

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
