/*
 * Requests vehicle details through the driver getvehicledetail api, with GetVehicleDatailResponse
 * as the reply; it has no fields, and its constructor just hands res to BaseRequest.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.GetVehicleDatailResponse;

/**
 * 获取车辆详情
 */
@MtopApi(clazz=GetVehicleDatailResponse.class,
        api="mtop.milavan.tms.trans.driver.getvehicledetail")
public class GetVehicleDetailRequest extends BaseRequest{
    public GetVehicleDetailRequest(String res) {
        super(res);
    }
}
