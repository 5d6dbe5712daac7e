package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.UserSearchResponse;

/**
 * The company's contacts whose name or phone matches the typed words. The code does not show the
 * API name; it is taken from the user family that the contacts detail page belongs to
 * (mtop.milavan.cboss.cnuser.*).
 */
@MtopApi(api = "mtop.milavan.cboss.cnuser.searchusers", clazz = UserSearchResponse.class)
public class UserSearchRequest extends BaseRequest {

    private String pageSize;
    private String page;
    private String searchStr;
    private String cpCode;

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }
}
