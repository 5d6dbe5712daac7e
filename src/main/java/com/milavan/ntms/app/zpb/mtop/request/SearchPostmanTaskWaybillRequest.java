package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.SearchPostmanTaskWaybillResponse;

/**
 * One page of the postman's earlier delivery tasks whose waybill, name, phone or address matches
 * the typed words. The code does not show the API name; it is taken from the task list family of
 * the site practice (tasks.picked.get, gettasklist) with the search verb.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.tasks.search", clazz = SearchPostmanTaskWaybillResponse.class)
public class SearchPostmanTaskWaybillRequest extends BaseRequest {

    private int pageIndex;
    private int pageSize;
    private String searchStr;

    public SearchPostmanTaskWaybillRequest(String permissionCode) {
        super(permissionCode);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}
