/*
 * Describes a send-to-other call for one barcode. Endpoint name and version 1.0 are preset. The
 * caller sets the barcode, a reason given by type and code, an optional route end node, and two
 * flags. The flags are force, read through isIsForce and set through setIsForce, and confirmed.
 * All fields start null, 0 or false, and setters store values without checks.
 */
package com.milavan.android.zfb.mtop.request;

public class DoDeliverOtherRequest extends BaseRequest{

    private String API_NAME   = "mtop.milavan.dms.practice.backward.doothersend";
    private String VERSION    = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The accessors are named isIsForce and setIsForce, built from the field name with its is
     * prefix.
     */
    private boolean isForce      = false;
    /**
     * Package-private rather than private, so classes in the same package can read or assign it
     * directly as well as through the accessors; its default is 0.
     */
    int             reasonType   = 0;
    /**
     * Starts null; nothing ties it to reasonType, so the two must be set consistently by the
     * caller.
     */
    private String  reasonCode;

    /**
     * Optional; stays null unless setRouteEndNode is called.
     */
    private String  routeEndNode = null;
    private String  barcode      = null;

    /**
     * Defaults to false as a primitive field.
     */
    private boolean confirmed;

    public String getRouteEndNode() {
        return routeEndNode;
    }

    public void setRouteEndNode(String routeEndNode) {
        this.routeEndNode = routeEndNode;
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

    public boolean isIsForce() {
        return isForce;
    }

    public void setIsForce(boolean IsForce) {
        this.isForce = IsForce;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
