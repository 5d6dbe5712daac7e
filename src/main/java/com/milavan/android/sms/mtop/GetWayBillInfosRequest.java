/*
 * Looks up waybill information for one upPackageId, bound by @MtopApi to the getWayBillInfos API
 * with a session and GetWayBillInfosResponse as the result.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 根据upPackageId查询运单信息
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smssendops.getWayBillInfos", clazz = GetWayBillInfosResponse.class, NEED_SESSION = true)
public class GetWayBillInfosRequest extends BaseRequest {

    /**
     * Held as a String and null until set.
     */
    private String upPackageId;

    public String getUpPackageId() {
        return upPackageId;
    }

    public GetWayBillInfosRequest setUpPackageId(String upPackageId) {
        this.upPackageId = upPackageId;
        return this;
    }
}
