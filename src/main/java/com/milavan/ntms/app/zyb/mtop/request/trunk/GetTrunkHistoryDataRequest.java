/*
 * Builds a version 2.0 call to the driver transport list API, paged by a current page number and a
 * page size. Both values are primitive ints that start at 0 until set.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.trunk.GetTrunkHistoryDataResponse;

@MtopApi(VERSION ="2.0", api ="mtop.milavan.tms.trans.driver.gettransportlist",clazz = GetTrunkHistoryDataResponse.class)
public class GetTrunkHistoryDataRequest extends BaseRequest {

    public  GetTrunkHistoryDataRequest(String accessToken){
        super(accessToken);
    }

    /**
     * Because these are primitives, an unset page or size reads as 0 rather than null.
     */
    private int currentPage;
    private int pageSize;

    public int getCurrentPage(){
        return this.currentPage;
    }

    /**
     * The setters return this, as in new
     * GetTrunkHistoryDataRequest(token).setCurrentPage(1).setPageSize(20).
     */
    public GetTrunkHistoryDataRequest setCurrentPage(int currentPage){
        this.currentPage =currentPage;
        return this;
    }

    /**
     * No range check is made, so zero or negative sizes pass through unchanged.
     */
    public GetTrunkHistoryDataRequest setPageSize(int pageSize){
        this.pageSize =pageSize;
        return this;
    }
}
