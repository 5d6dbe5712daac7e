/*
 * Carries shipperType, takeGroupCode, shipperOutCode, loadOrderCode and billNo for the cancel-load
 * call named by API_NAME. These match the five public fields of TrunkLoadVehicleRequest. Here they
 * are private and reached only through getters and setters that do no checking.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 取消装车接口
 */
public class UnLoadCancelDoRequest extends BaseRequest {
    /**
     * Mutable per instance. getAPI_NAME overrides the BaseRequest method, so a value set through
     * setAPI_NAME is what base-typed callers read.
     */
    private String API_NAME = "mtop.milavan.tms.trans.delivery.doCancelLoad";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * shipperType is a long, so the int from TrunkLoadVehicleRequest.shipperType widens without
     * loss when passed to setShipperType. It defaults to 0, and the strings default to null.
     */
    private long shipperType;
    private String takeGroupCode;
    private String shipperOutCode;
    private String loadOrderCode;
    private String billNo;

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

    public String getShipperOutCode() {
        return shipperOutCode;
    }

    public void setShipperOutCode(String shipperOutCode) {
        this.shipperOutCode = shipperOutCode;
    }

    public long getShipperType() {
        return shipperType;
    }

    public void setShipperType(long shipperType) {
        this.shipperType = shipperType;
    }

    public String getTakeGroupCode() {
        return takeGroupCode;
    }

    public void setTakeGroupCode(String takeGroupCode) {
        this.takeGroupCode = takeGroupCode;
    }


    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
