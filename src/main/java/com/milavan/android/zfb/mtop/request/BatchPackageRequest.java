/*
 * Paged query for packages waiting for batch handover, built on BaseRequest. Besides the shared
 * fields it carries a page index and size, a warehouse RDC code, an RDC id and a task category.
 * Paging defaults to index 0 with 20 entries per page unless the setters change it, and the
 * category defaults to 0.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 待交接包裹请求
 */
public class BatchPackageRequest extends BaseRequest{
    private String API_NAME = "mtop.dms.wmphup.querybatchwaitinghandoverdetails";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * Defaults are pageIndex 0 and pageSize 20. Both are plain ints with no range checks, so zero
     * or negative values are stored exactly as given.
     */
    private int pageIndex = 0;

    private int pageSize = 20;

    /**
     * The code starts as null and rdcId starts at 0. They are set separately, and nothing in this
     * class keeps the two consistent with each other.
     */
    private String warehouseRdcCode = null;

    private long rdcId = 0L;

    /**
     * 任务分类
     */
    private int category = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * No validation is done here. The value is stored as given and replaces the previous page
     * index on this object.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getRdcId() {
        return rdcId;
    }

    public void setRdcId(long rdcId) {
        this.rdcId = rdcId;
    }

    public String getWarehouseRdcCode() {
        return warehouseRdcCode;
    }

    public void setWarehouseRdcCode(String warehouseRdcCode) {
        this.warehouseRdcCode = warehouseRdcCode;
    }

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

    /**
     * 任务分类
     * @return
     */
    public int getCategory() {
        return category;
    }

    /**
     * 任务分类
     * @param category
     */
    public void setCategory(int category) {
        this.category = category;
    }
}
