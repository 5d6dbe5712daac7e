/*
 * Builds a call to the schedule arrival API, with the task, schedule, location and stop point
 * values held in public fields.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.trunk.DoTrunkArrivalResponse;

@MtopApi(api ="mtop.milavan.tms.trans.schedule.doarrival",clazz = DoTrunkArrivalResponse.class)
public class DoTrunkArrivalRequest extends BaseRequest {

    public  DoTrunkArrivalRequest(String accessToken){
        super(accessToken);
    }

    /**
     * Callers assign these fields directly because there are no accessors. The field set is the
     * same as in DoTrunkDepatchRequest.
     */
    public String taskCode;
    public String scheduleCode;
    public String startPlaceLonLat;
    public String stopPointCode;
}
