/*
 * Builds a version 2.0 call to the same delay-cause API that QueryDelayRequest uses, with two
 * order type strings added. Both strings stay null until set, and the setters chain, as in new
 * QueryDelayRequest2_0(token).setOrderGroupType(g).setOrderSubType(s).
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.QueryDelayResponse;

/**
 * The API name and response class match QueryDelayRequest. Only the VERSION of 2.0 and
 * NEED_SESSION set to true tell the two requests apart.
 */
@MtopApi(VERSION ="2.0", api ="mtop.milavan.tms.trans.retail.querydelaycause",clazz = QueryDelayResponse.class,NEED_SESSION = true)
public class QueryDelayRequest2_0 extends BaseRequest {

    public  QueryDelayRequest2_0(String accessToken){
        super(accessToken);
    }

    private String orderGroupType;
    private String orderSubType;

    public String getOrderGroupType(){
        return this.orderGroupType;
    }

    /**
     * Returns this so that the next setter can be chained onto the same expression.
     */
    public QueryDelayRequest2_0 setOrderGroupType(String orderGroupType){
        this.orderGroupType =orderGroupType;
        return this;
    }

    public String getOrderSubType(){
        return this.orderSubType;
    }

    public QueryDelayRequest2_0 setOrderSubType(String orderSubType){
        this.orderSubType =orderSubType;
        return this;
    }
}
