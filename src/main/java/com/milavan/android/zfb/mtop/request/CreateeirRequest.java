/*
 * Request to the vehicle createeir API name at version 2.0. It is keyed by a plate number and
 * carries a needCreateEir flag alongside it.
 */
package com.milavan.android.zfb.mtop.request;

public class CreateeirRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.vehicle.createeir";

    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * 车牌号
     */
    private String plateNum = null;

    /**
     * Defaults to false and remains false unless setNeedCreateEir(true) is called on this object.
     * The getter uses the get prefix rather than is.
     */
    private boolean needCreateEir = false;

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

    public String getPlateNum() {
        return plateNum;
    }

    /**
     * The plate number is stored unchanged. It starts as null, so it needs to be set before the
     * request is used.
     */
    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public boolean getNeedCreateEir() {
        return needCreateEir;
    }

    public void setNeedCreateEir(boolean needCreateEir) {
        this.needCreateEir = needCreateEir;
    }
}
