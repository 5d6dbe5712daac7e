/*
 * Builds a call to the value-added item specification list API, keyed by a cp code and a business
 * order code. Both codes stay null until their chained setters are called.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.QueryItemSpecificationListResponse;

@MtopApi(api ="mtop.milavan.tms.csc.ValueAdded.queryItemSpecificationList",clazz = QueryItemSpecificationListResponse.class)
public class QueryItemSpecificationListRequest extends BaseRequest {

    private String cpCode;
    private String businessOrderCode;

    public String getCpCode(){
        return this.cpCode;
    }

    /**
     * Returns this, so both codes can be set in one expression such as new
     * QueryItemSpecificationListRequest().setCpCode(c).setBusinessOrderCode(b).
     */
    public QueryItemSpecificationListRequest setCpCode(String cpCode){
        this.cpCode =cpCode;
        return this;
    }

    public String getBusinessOrderCode(){
        return this.businessOrderCode;
    }

    public QueryItemSpecificationListRequest setBusinessOrderCode(String businessOrderCode){
        this.businessOrderCode =businessOrderCode;
        return this;
    }
}
