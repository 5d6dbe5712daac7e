/*
 * Carries the paging parameters for the exception-list query. The MtopApi annotation ties the
 * class to its API name and to GetExceptionListResponse as the reply type.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.GetExceptionListResponse;

/**
 * 异常上报列表请求, one page at a time.
 */
@MtopApi(clazz = GetExceptionListResponse.class,
        api = "mtop.milavan.tms.trans.driver.getexceptionlist")
public class GetExceptionListRequest extends BaseRequest {
    /**
     * Both paging fields default to 0 until set, so the caller must set them for every page it
     * asks for.
     */
    private int currentPage;
    private int pageSize;

    public GetExceptionListRequest(String res) {
        super(res);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
