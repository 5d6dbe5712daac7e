/*
 * Carries the data of one operation recorded offline for the call named by API_NAME at version
 * "2.0": an offlineRdcId, a barcode, a user id and login id, and an operate time. Every value is
 * stored exactly as given. Nothing here fills in a time or checks the fields against each other,
 * so any field left unset stays null. As in the other requests here, the API name, version and
 * NEED_ flags are mutable instance fields, and getAPI_NAME overrides BaseRequest.
 */
package com.milavan.android.zfb.mtop.request;

public class DoOfflineConsignmentRequest extends BaseRequest{

    private String API_NAME ="mtop.milavan.dms.practice.consignment.doofflineconsignment";
    private String VERSION="2.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * The ids and the time are boxed Long, so each stays null until set; a caller that unboxes one
     * into a long before it is set gets a NullPointerException.
     */
    private Long offlineRdcId;
    private String offlineBarcode;
    private Long offlineUserId;
    private String offlineUserLoginId;
    private Long offlineOperateTime;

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

    public Long getOfflineRdcId() {
        return offlineRdcId;
    }

    public void setOfflineRdcId(Long offlineRdcId) {
        this.offlineRdcId = offlineRdcId;
    }

    public String getOfflineBarcode() {
        return offlineBarcode;
    }

    public Long getOfflineUserId() {
        return offlineUserId;
    }

    public void setOfflineBarcode(String offlineBarcode) {
        this.offlineBarcode = offlineBarcode;
    }

    public void setOfflineUserId(Long offlineUserId) {
        this.offlineUserId = offlineUserId;
    }

    public String getOfflineUserLoginId() {
        return offlineUserLoginId;
    }

    public void setOfflineUserLoginId(String offlineUserLoginId) {
        this.offlineUserLoginId = offlineUserLoginId;
    }

    public Long getOfflineOperateTime() {
        return offlineOperateTime;
    }

    public void setOfflineOperateTime(Long offlineOperateTime) {
        this.offlineOperateTime = offlineOperateTime;
    }
}
