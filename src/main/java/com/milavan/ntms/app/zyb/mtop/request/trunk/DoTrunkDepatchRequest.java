/*
 * Builds a call to the schedule departure API, with the same four public fields as
 * DoTrunkArrivalRequest but bound to the departure API and DoTrunkDepatchResponse.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.trunk.DoTrunkDepatchResponse;

@MtopApi(api ="mtop.milavan.tms.trans.schedule.dodeparture",clazz = DoTrunkDepatchResponse.class)
public class DoTrunkDepatchRequest extends BaseRequest {

    public  DoTrunkDepatchRequest(String accessToken){
        super(accessToken);
    }

    /**
     * There are no accessors, so callers write these fields directly and any field left alone
     * stays null.
     */
    public String taskCode;
    public String scheduleCode;
    public String startPlaceLonLat;
    public String stopPointCode;
}
