/*
 * Builds a call to the refusal-cause query API, carrying only the access token and typed to
 * QueryRefuseCauseResponse.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.QueryRefuseCauseResponse;

@MtopApi(api ="mtop.milavan.tms.trans.retail.queryrefusecause",clazz = QueryRefuseCauseResponse.class)
public class QueryRefuseCauseRequest extends BaseRequest {

    /**
     * The token goes to BaseRequest, and the class holds no fields of its own.
     */
    public  QueryRefuseCauseRequest(String accessToken){
        super(accessToken);
    }
}
