/*
 * Builds a call to the value-added service list API. It has the same cp code and business order
 * code fields as QueryItemSpecificationListRequest, and both stay null until their chained setters
 * are called.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.QueryServiceListResponse;

@MtopApi(api ="mtop.milavan.tms.csc.ValueAdded.queryServiceList",clazz = QueryServiceListResponse.class)
public class QueryServiceListRequest extends BaseRequest {

    private String cpCode;
    private String businessOrderCode;

    public String getCpCode(){
        return this.cpCode;
    }

    /**
     * Returns this so that setBusinessOrderCode can follow in the same expression.
     */
    public QueryServiceListRequest setCpCode(String cpCode){
        this.cpCode =cpCode;
        return this;
    }

    public String getBusinessOrderCode(){
        return this.businessOrderCode;
    }

    public QueryServiceListRequest setBusinessOrderCode(String businessOrderCode){
        this.businessOrderCode =businessOrderCode;
        return this;
    }
}
