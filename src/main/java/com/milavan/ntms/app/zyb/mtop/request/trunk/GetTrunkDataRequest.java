/*
 * Builds a version 2.0 call to the driver today-data API, carrying only the access token and typed
 * to GetTrunkDataResponse.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.trunk.GetTrunkDataResponse;

@MtopApi(VERSION ="2.0", api ="mtop.milavan.tms.trans.driver.gettodaydata",clazz = GetTrunkDataResponse.class)
public class GetTrunkDataRequest extends BaseRequest {

    /**
     * The token goes to BaseRequest, and no extra parameters are held.
     */
    public  GetTrunkDataRequest(String accessToken){
        super(accessToken);
    }
}
