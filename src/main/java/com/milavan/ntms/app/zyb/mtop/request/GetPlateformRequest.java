/*
 * Requests platform data from the getplateformdata api, answered by GetPlateformResponse, with a
 * single sort type taken from the two constants.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.GetPlateformResponse;

/**
 * getplateformRequest
 */

@MtopApi(clazz = GetPlateformResponse.class, api = "mtop.milavan.tms.trans.schedule.getplateformdata")
public class GetPlateformRequest extends BaseRequest {
    public static final int TYPE_CITY = 0;
    public static final int TYPE_PROVINCE = 1;
    /**
     * An int that defaults to 0, the same value as TYPE_CITY, so an unset request carries the city
     * sort; setSortType accepts any int without checking it against the constants.
     */
    private int sortType;

    public GetPlateformRequest(String res) {
        super(res);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }
}
