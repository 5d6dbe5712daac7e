/*
 * Request for one page of exception records. The MtopApi annotation pairs it with
 * GetAbnormalListResponse, which carries the records back. Callers set the paging, filter and user
 * fields before the request is sent.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * One page of the user's reported exceptions, open or closed. The API name follows its siblings
 * in the exception facade (gettypelist, batchcreate, querywaybillno); the code does not show it.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.getlist", clazz = GetAbnormalListResponse.class)
public class GetAbnormalListRequest extends BaseRequest {

    private String cpCode;
    /**
     * Page size and current page are strings rather than ints, so an unset value stays null
     * instead of becoming 0.
     */
    private String pageSize;
    private String currentPage;
    /**
     * isClose and exceptionStatus are free strings; nothing here limits them to particular values.
     */
    private String isClose;
    private String exceptionStatus;
    /**
     * A primitive long, so an unset user id reads as 0 rather than null, unlike the string fields
     * above.
     */
    private long userId;

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public String getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(String exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
