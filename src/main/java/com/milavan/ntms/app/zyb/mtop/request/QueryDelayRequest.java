/*
 * Builds a call to the delay-cause query API that carries nothing but the access token, and names
 * QueryDelayResponse as its response type.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.QueryDelayResponse;

@MtopApi(api ="mtop.milavan.tms.trans.retail.querydelaycause",clazz = QueryDelayResponse.class)
public class QueryDelayRequest extends BaseRequest {

    /**
     * The token goes straight to BaseRequest, and this class adds no fields of its own.
     */
    public  QueryDelayRequest(String accessToken){
        super(accessToken);
    }
}
