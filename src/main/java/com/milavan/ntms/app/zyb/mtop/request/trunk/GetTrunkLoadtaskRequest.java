/*
 * Builds a call to the trunk load task query API, carrying only the access token and typed to
 * TrunkLoadtaskResponse.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.trunk.TrunkLoadtaskResponse;

@MtopApi(api ="mtop.milavan.tms.trans.trunk.queryloadtask",clazz = TrunkLoadtaskResponse.class)
public class GetTrunkLoadtaskRequest extends BaseRequest {

    /**
     * The token is passed to BaseRequest, and this class declares no fields.
     */
    public  GetTrunkLoadtaskRequest(String accessToken){
        super(accessToken);
    }
}
