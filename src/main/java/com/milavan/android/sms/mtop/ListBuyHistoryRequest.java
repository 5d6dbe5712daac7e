/*
 * Requests one page of SMS package purchase records for a postman and CP code; @MtopApi binds it
 * to the listbuyhistory API with ListBuyHistoryResponse as the result and a session required.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 短信购买记录（分页）
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smspkgdetls.listbuyhistory", clazz = ListBuyHistoryResponse.class, NEED_SESSION = true)
public class ListBuyHistoryRequest extends BaseRequest {
    private long postmanId;

    //物流公司CP code
    private String cpCode;

    //页码
    private int pageNumber;

    //请求条数
    private int pageSize;

    public long getPostmanId() {
        return postmanId;
    }

    public ListBuyHistoryRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public ListBuyHistoryRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Stored unchecked; whether pages start at 0 or 1 is not fixed here, and both page fields hold
     * 0 when never set.
     */
    public ListBuyHistoryRequest setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ListBuyHistoryRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
