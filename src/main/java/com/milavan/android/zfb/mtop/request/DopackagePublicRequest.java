/*
 * Holds a barcode, a bigBagNo, an rdcId and an action for the call named by API_NAME at version
 * "1.0". The two public constants give the action values this class knows, and a new instance
 * starts with the first of them. setAction accepts any string, including ones outside that pair.
 */
package com.milavan.android.zfb.mtop.request;

public class DopackagePublicRequest  extends BaseRequest {

    public static final String ACTION_LST_COMPOSE_BIGBAG = "LST_COMPOSE_BIGBAG";

    public static final String ACTION_LST_COMPLETE_PACKING = "LST_COMPLETE_PACKING";

    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String barcode = null;
    private String bigBagNo = null;

    /**
     * Kept as a String here, whereas DoOfflineConsignmentRequest holds offlineRdcId as a Long, so
     * moving a value between the two needs a format or parse step.
     */
    private String rdcId;

    /**
     * Defaults to ACTION_LST_COMPOSE_BIGBAG; switching to ACTION_LST_COMPLETE_PACKING goes through
     * setAction.
     */
    private String action = ACTION_LST_COMPOSE_BIGBAG;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBigBagNo(String bigBagNo) {
        this.bigBagNo = bigBagNo;
    }

    public String getBigBagNo() {
        return bigBagNo;
    }

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }

    public String getRdcId() {
        return rdcId;
    }
}
