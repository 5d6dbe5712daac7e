package com.milavan.android.zfb.mtop.request;

/**
 * The query of mtop.milavan.dms.practice.dobasicquery, sent as JSON in its data: what to list (SITE, RDC ...), the search key and the page.
 */
public class DmsQueryParamRequest {

    private String type;
    private String searchKey;
    private int currentPage;
    private int pageSize;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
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
