/*
 * Holds a productId and a collect string for the user-collect update call named by API_NAME, each
 * behind a plain getter and setter.
 */
package com.milavan.android.zfb.mtop.request;

public class UpdateUserCollectRequest extends BaseRequest {
    /**
     * Per instance and mutable. getAPI_NAME overrides the BaseRequest method, so the current value
     * is what base-typed callers see.
     */
    private String API_NAME = "mtop.milavan.dms.portal.api.updateusercollect";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * productId is 0 and collect is null until set. collect is a free-form String with no check on
     * its content.
     */
    private long productId = 0;
    private String collect = null;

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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }
}
